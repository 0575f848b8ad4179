/*
 * Runs a two-step phone login. The user types a phone number, which is shown in 3-4-4 digit
 * groups, asks for an SMS code and then submits the code with the number to LoginPresenter. Once a
 * code is sent, or a listed number skips the request, the phone field is locked, the code field
 * and login button appear, and a one-second Handler countdown keeps the resend link disabled. The
 * presenter reports back through the ILoginView callbacks, and on success the user is routed by
 * status.
 */
package com.zenravik.car.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText

import com.zenravik.car.R
import com.zenravik.car.base.App
import com.zenravik.car.base.BaseActivity
import com.zenravik.car.bean.ResponseData
import com.zenravik.car.di.module.LoginModule
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.presenter.LoginPresenter
import com.zenravik.car.ui.iview.ILoginView
import com.zenravik.car.util.EventUtils
import com.zenravik.car.util.ToastUtils
import kotlinx.android.synthetic.main.activity_login.*

import javax.inject.Inject

class LoginActivity : BaseActivity(), ILoginView {
    override fun getContext(): Context {
        return this
    }

    @Inject
    lateinit var mPresenter: LoginPresenter
    @Inject
    lateinit var mContext: Context
    /**
     * Runs countdownTask on the main thread; each restart clears its queue first, so only one
     * countdown ticks at a time.
     */
    val mHandler = Handler()

    /**
     * Seconds left before resend is allowed; set back to codeDuration when the countdown ends or
     * restarts.
     */
    var remainingSeconds = 60
    val codeDuration = 60

    override fun init() {
        setContentView(R.layout.activity_login)
        App.instance.appComponent.createLoginComponent(LoginModule(this)).inject(this)
        bindPhoneInput()
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it cannot update views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null)
        ResponseData.isLock = false
    }
    // Numbers that skip the SMS code request
    private val testPhoneNumbers = setOf("10000000001", "10000000002", "10000000003", "10000000004")

    private fun onClick(view: View) {
        when (view.id) {
            com.hema.daixi.R.id.btn_next -> {
                // btn_next is disabled before the request so it cannot be sent twice;
                // showLoginMessage enables it again.
                runOnUiThread {
                    btn_next.isEnabled = false
                    // Test numbers go straight to the code entry state without an SMS request.
                    if (testPhoneNumbers.contains(readPhoneInput())) {
                        onSmsCodeSent()
                    } else {
                        mPresenter.requestSmsCode(readPhoneInput())
                    }
                }
            }
            // Resend disables the link and shows the count right away, but ticking only restarts
            // from onSmsCodeSent or showLoginMessage.
            com.hema.daixi.R.id.tv_reset -> runOnUiThread {
                showCountdownText()
                if (testPhoneNumbers.contains(readPhoneInput())) {
                    onSmsCodeSent()
                } else {
                    mPresenter.requestSmsCode(readPhoneInput())
                }
            }
        }

    }

    private fun readPhoneInput(): String {
        // Strips the spaces added by formatPhoneText, so 138 1234 5678 gives 13812345678.
        return et_input_phone_number.text.toString().replace(" ", "").trim()
    }

    private fun updateNextButton(view: View, s: String) {
        when (view.id) {
            com.hema.daixi.R.id.et_input_phone_number -> {
                // 11 digits plus the two separating spaces
                btn_next.isEnabled = s.length == 13
            }
        }
    }

    /**
     * Each run lowers remainingSeconds by one and posts itself again after a second, so from 60 it
     * shows 59 down to 0. After that the link is enabled, turned white and labelled resend, and
     * the count is reset.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            if (remainingSeconds > 0) {
                remainingSeconds--
                tv_reset.text = String.format(mContext.resources.getText(R.string.time_code).toString(), remainingSeconds)
                mHandler.postDelayed(this, 1000)
            } else {
                tv_reset.isEnabled = true
                tv_reset.text = mContext.resources.getText(R.string.resend).toString()
                tv_reset.setTextColor(resources.getColor(R.color.common_white))
                remainingSeconds = codeDuration
            }
        }

    }

    /**
     * Disables the link and shows the current remainingSeconds in the hint colour; it schedules no
     * tick.
     */
    private fun showCountdownText() {
        tv_reset.isEnabled = false
        tv_reset.text = String.format(mContext.resources.getText(R.string.time_code).toString(), remainingSeconds)
        tv_reset.setTextColor(resources.getColor(R.color.input_hint))
    }

    private fun bindPhoneInput() {
        et_input_phone_number.requestFocus() // 请求获取焦点
        // One callback gates btn_next on the text length and the other regroups the digits.
        et_input_phone_number.afterTextChanged({ s -> updateNextButton(et_input_phone_number, s) },
            { s ->
                formatPhoneText(et_input_phone_number, s)
            }
        )
    }

    override fun onResume() {
        super.onResume()
        et_input_phone_number.postDelayed({ showKeyboard(this, et_input_phone_number) }, 50)
    }

    /**
     * 解析手机号码
     */
    private fun formatPhoneText(text: EditText?, s: String) {
        val digits = s.replace(" ", "").trim()
        val formatted: String

        // For example, 13812345678 becomes 138 1234 5678 and 13812 becomes 138 12; three digits or
        // fewer are left as typed.
        formatted = if (digits.length > 7) {
            digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7, digits.length)
        } else if (digits.length > 3) {
            digits.substring(0, 3) + " " + digits.substring(3, digits.length)
        } else {
            s
        }
        // Text is only replaced when it differs, so when setText fires the change callback again
        // the regrouped text comes back unchanged; the cursor then moves to the end.
        if (formatted != s) {
            text?.setText(formatted)
            text?.setSelection(formatted.length)
        }
    }

    private fun bindClickListeners() {
        btn_next.setOnClickListener(this::onClick)
        btn_login.setOnClickListener {
            if (et_input_code.text.toString().isEmpty()) {
                ToastUtils.showToast(getString(R.string.please_code))
            } else {
                EventUtils.write("点击登录")
                mPresenter.login(readPhoneInput(), et_input_code.text.toString())
            }
        }
        tv_reset.setOnClickListener(this::onClick)
        tv_service.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onSmsCodeSent() {
        tv_service.visibility = View.GONE
        btn_next.visibility = View.GONE
        et_input_phone_number.isEnabled = false
        ll_code.visibility = View.VISIBLE
        btn_login.visibility = View.VISIBLE
        showCountdownText()

        // Clears any running countdown before starting a fresh one from codeDuration, so sending
        // again never doubles the tick rate.
        mHandler.removeCallbacksAndMessages(null)
        remainingSeconds = codeDuration
        mHandler.postDelayed(countdownTask, 1000)
        showKeyboard(this, et_input_code)
    }

    override fun showLoginMessage(msg: String) {
        // Restarts the countdown; resetting remainingSeconds after postDelayed still comes before
        // the first tick, which runs a second later on this same thread.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed(countdownTask, 1000)
        remainingSeconds = codeDuration
        btn_next.isEnabled = true
        ToastUtils.showToast(msg)
    }

    override fun showCodeError() {
        tv_code_error.visibility = View.VISIBLE
    }

    /**
     * Statuses 1 to 3 open ProfileActivity and 4 opens MainActivity. Any other value stays on this
     * screen.
     */
    override fun onLoginSuccess(status: Int) {
        EventUtils.write("Login")
        when (status) {
            1, 2, 3 -> {
                ProfileActivity.start(this)
                finish()
            }
            4 -> {
                MainActivity.start(this)
                finish()
            }
        }
    }

    override fun onLoginError() {
        ToastUtils.showToast(getString(R.string.login_error))
    }

    companion object {
        fun start(context: Activity) {
            // Calls saveUserInfo with null before launching.
            UserInfoManager.getInstance().saveUserInfo(null)
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.anim_splash_out, R.anim.anim_hold)
        }
    }
}
