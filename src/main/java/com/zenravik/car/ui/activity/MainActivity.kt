/*
 * Runs the home screen of a car-wash worker app, driven by an integer `buttonState` from 1 to 4
 * that picks the main button's label, click action and order panel. The presenter reports results
 * back through the `IMainView` callbacks, and RxBus events replace the stored order `Content`.
 * Each update is written to `UserInfoManager` before the views are recomputed from it, so
 * `updateOrderState` always reads the latest content. Scan results and wash results arrive in
 * `onActivityResult`, and call permission results arrive in `onRequestPermissionsResult`.
 */
package com.zenravik.car.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.trello.rxlifecycle2.android.ActivityEvent
import com.zenravik.car.R
import com.zenravik.car.base.App
import com.zenravik.car.base.BaseActivity
import com.zenravik.car.bean.Content
import com.zenravik.car.bean.Machine
import com.zenravik.car.di.module.GlideApp
import com.zenravik.car.di.module.MainModule
import com.zenravik.car.event.Event
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.presenter.MainPresenter
import com.zenravik.car.setting.Constants
import com.zenravik.car.ui.dialog.ScanDialog
import com.zenravik.car.ui.iview.IMainView
import com.zenravik.car.util.AppUtils
import com.zenravik.car.util.EventUtils
import com.zenravik.car.util.RxBus
import com.zenravik.car.util.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), IMainView {

    // Filled by the Dagger component in `init`; it must not be touched before that inject call, or
    // the `lateinit` access throws.
    @Inject
    lateinit var presenter : MainPresenter

    companion object {
        var servicePhone = "400-000-0000"

        /**
         * Set to true in `onResume` and to false in `onPause`, so it is true only while an
         * instance is in the foreground; being in the companion, it is shared by all instances.
         */
        private var resumed = false

        fun setResumed(resumed: Boolean) {
            this.resumed = resumed
        }

        /**
         * Opens this screen from another activity and replaces that activity's default transition
         * with the splash-out and hold animations.
         */
        fun start(context: Activity) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.anim_splash_out, R.anim.anim_hold)
        }
    }

    // Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
    private var lastBackPressTime: Long = 0
    // Records whether the last order update came from an RxBus code-3 event; it is passed to
    // `WashActivity.launch`.
    private var washFromHome: Boolean = false
    private val backPressInterval: Long = 2000

    override fun getContext(): Context {
        return this
    }

    // Inflates the layout and injects before any listener or presenter call, then wires the
    // clicks, subscribes to events and asks the presenter for the current state.
    override fun init() {
        setContentView(R.layout.activity_main)
        App.instance.appComponent.createMainComponent(MainModule(this)).inject(this)

        // In states 1 and 2 the button is swapped for a looping animation until
        // `onOrderStatusChanged` or `onOrderStatusError` restores it; other states go straight to
        // scanning.
        btn_start.setOnClickListener {
            when (buttonState) {
                1, 2 -> {
                    btn_start.visibility = View.GONE
                    iv_wash.visibility = View.VISIBLE
                    iv_wash.setImageResource(R.drawable.anim_change)
                    val drawable = iv_wash.drawable as AnimationDrawable
                    drawable.start()

                }
            }
            // Posting with a 0 delay queues the action on the main looper, so it runs only after
            // this click handler has finished swapping the views.
            btn_start.postDelayed(Runnable {
                when (buttonState) {
                    // State 1 asks the presenter for status 1 and state 2 asks for status 0;
                    // states 3 and 4 open `ScanActivity`.
                    1 -> presenter.changeOrderStatus(1)
                    2 -> presenter.changeOrderStatus(0)
                    else -> ScanActivity.start(this@MainActivity)
                }
            },0)
        }

        iv_setting.setOnClickListener { ProfileActivity.startWithType(this, 1) }

        iv_incomes.setOnClickListener { IncomeActivity.launch(this@MainActivity) }

        tv_income_day.setOnClickListener { IncomeActivity.launch(this@MainActivity) }

        tv_cars.setOnClickListener { IncomeActivity.launch(this@MainActivity) }

        registerEvent()
        presenter.getOrderStatus()
        presenter.updateUserInfo()
        presenter.updateSetting()
        requestPermissions()

    }

    override fun onResume() {
        super.onResume()
        setResumed(true)
        updateUserInfo()
    }

    override fun onOrderLoaded() {
        resetOrderView()
    }

    override fun onPause() {
        super.onPause()
        setResumed(false)
    }

    private val PERMISSION_REQUEST_CODE = 3

    // Asks for camera, read-storage and write-storage together if any one of them is missing; the
    // toast appears only when camera was refused before.
    private fun requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {
                ToastUtils.showToast(getString(R.string.already_reject))
            }
            ActivityCompat.requestPermissions(this,
                    arrayOf(android.Manifest.permission.CAMERA,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE)
        }
    }

    // Request code 111 carries a scan result: `result_type` 1 holds the scanned text and 2 means
    // the scan failed.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 111 && data != null) {
            val bundle = data.extras ?: return
            if (bundle.getInt("result_type") == 1) {
                val result = bundle.getString("result_string")
                try {
                    // The machine id is first read as a URL parameter named by the prefix without
                    // its `=`. If that is empty, the text after the prefix is used instead, so
                    // `...<prefix>42` gives "42". A missing prefix (index 1 out of range) or a
                    // non-numeric id throws, and the catch turns it into the QR error toast.
                    var machineId = AppUtils.getUrlParam(result, Constants.getMidPrefix().replace("=", "", false))
                    machineId = if (machineId.isNullOrEmpty()) result.split(Constants.getMidPrefix())[1] else machineId
                    presenter.startWash(UserInfoManager.getInstance().getContent().orderId, Integer.valueOf(machineId))
                } catch (e: Exception) {
                    ToastUtils.showToast(getString(R.string.qr_error))
                }

            } else if (bundle.getInt("result_type") == 2) {
                ToastUtils.showToast(getString(R.string.qr_error))
            }

        }

        // A result code of 1 ends the current order: the saved content is cleared and the order
        // panel hidden. Unless `isError` is set, the `ll_over` banner slides to 0, stays for 2000
        // ms after its 400 ms animation, then slides back up by 92 dp.
        if (resultCode == 1) {
            UserInfoManager.getInstance().saveContent(null)
            rl_order.visibility = View.GONE
            if (data != null && data.getBooleanExtra("isError", false)) {
                return
            }
            ll_over.animate()
                    .translationY(0f)
                    .setDuration(400)
                    .start()
            ll_over.postDelayed(Runnable {
                ll_over.animate()
                        .translationY(-AppUtils.dpToPx(92).toFloat())
                        .setDuration(400)
                        .start()
            },2000 + 400)
        }
    }

    override fun update() {
        updateUserInfo()
    }

    // Exits only on a second press within 2000 ms. A press at t=0 shows the toast, and one at
    // t=1500 calls `finishAll`; one at t=2500 instead starts a new 2-second window.
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime < backPressInterval) {
            UserInfoManager.getInstance().finishAll()
        } else {
            lastBackPressTime = System.currentTimeMillis()
            Toast.makeText(this, R.string.press_again_exit, Toast.LENGTH_SHORT).show()
        }
    }

    // A null machine shows nothing. `machineStatus` 2 shows the default dialog and 3 shows dialog
    // type 1. `machine_use_status` 1 also shows type 2, so two dialogs can appear for one machine.
    override fun showMachine(machine: Machine?) {
        when (machine?.machineStatus) {
            2 -> ScanDialog(this).show()
            3 -> {
                val dialog = ScanDialog(this)
                dialog.setData(1)
                dialog.show()
            }
        }
        when (machine?.machine_use_status) {
            1 -> {
                val dialog = ScanDialog(this)
                dialog.setData(2)
                dialog.show()
            }
        }
    }

    override fun onStartWashError() {
        ToastUtils.showToast(resources.getString(R.string.mc_error))
    }

    override fun showScanError(errorType: Int) {
        val dialog = ScanDialog(this)
        dialog.setData(errorType)
        dialog.show()
    }

    // Refreshes the header from the stored user info, then redraws the order panel so both stay
    // consistent after any refresh.
    private fun updateUserInfo() {
        val userInfo = UserInfoManager.getInstance().getUserInfo()
        GlideApp.with(this)
                .load(userInfo.avatar)
                .placeholder(R.drawable.icon_avatar_default)
                .error(R.drawable.icon_avatar_default)
                .into(iv_avatar)

        tv_name.text = userInfo.name


        // Income is divided by 100.0 before formatting, so a stored 12345 is shown from 123.45;
        // the highlight covers the first `income.length` characters of the formatted string.
        val income = AppUtils.formatPrice(userInfo.today.income / 100.0)
        val incomeStr = String.format(getString(R.string.income_day), income)
        val incomeText = AppUtils.highlightText(null, incomeStr, 2.29, 0, income.length, resources.getColor(R.color.income_value), Typeface.BOLD)
        tv_income_day.text = incomeText


        val cars = userInfo.today.car.toString()
        val carsStr = String.format(getString(R.string.cars), cars)
        val carsText = AppUtils.highlightText(null, carsStr, 2.29, 0, cars.length, resources.getColor(R.color.income_value), Typeface.BOLD)
        tv_cars.text = carsText
        val rate = userInfo.count.score
        // A score of 0 or below shows a full 5-star rating instead of an empty bar.
        if (rate > 0) {
            rb_rate.rating = rate.toFloat()
        } else {
            rb_rate.rating = 5f
        }

        tv_id.text = getResources().getString(R.string.id) + userInfo.employeeId

        resetOrderView()
    }

    // Stops the busy animation and flips state 1↔2. The new state minus one is saved as
    // `orderStatus`, so state 2 saves 1 and state 1 saves 0, which is the mapping
    // `updateOrderState` reads back.
    override fun onOrderStatusChanged() {
        val userInfo = UserInfoManager.getInstance().getUserInfo()
        iv_wash.clearAnimation()
        iv_wash.visibility = View.GONE
        btn_start.visibility = View.VISIBLE
        if (buttonState == 1) {
            buttonState = 2
        } else if (buttonState == 2) {
            buttonState = 1
        }
        userInfo.orderStatus = buttonState - 1
        UserInfoManager.getInstance().saveUserInfo(userInfo)
        updateButtonText(btn_start, buttonState)
    }

    override fun onOrderStatusError() {
        iv_wash.clearAnimation()
        iv_wash.visibility = View.GONE
        btn_start.visibility = View.VISIBLE
        ToastUtils.showToast("network error")
    }

    // Subscribes to RxBus events on the main thread until this activity is destroyed; each order
    // event saves its `Content` payload before redrawing.
    private fun registerEvent() {
        RxBus.toObservable(Event::class.java)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    when (event.code) {
                        2 -> {
                            // `buttonState` is preset, but `updateOrderState` recomputes it from
                            // the content's `loopType` whenever the payload has an item; with an
                            // empty payload only the field changes.
                            buttonState = 3
                            event.payload.map { it as Content }.forEach {
                                UserInfoManager.getInstance().saveContent(it)
                                resetOrderView()
                            }
                        }
                        3 -> {
                            buttonState = 4
                            event.payload.map { it as Content }.forEach {
                                UserInfoManager.getInstance().saveContent(it)
                                // Passes true so that `washFromHome` is true when state 4 launches
                                // `WashActivity`.
                                updateOrderState(true)
                            }
                        }
                        4 -> {
                            event.payload.map { it as Content }.forEach {
                                UserInfoManager.getInstance().saveContent(it)
                                resetOrderView()
                            }
                        }
                        5 -> {
                            event.payload.map { it as Content }.forEach {
                                UserInfoManager.getInstance().saveContent(it)
                                resetOrderView()
                            }
                        }
                        6 -> {
                            event.payload.map { it as Content }.forEach {
                                // Code 6 updates only today's counters and redraws the header,
                                // which also redraws the order panel.
                                UserInfoManager.getInstance().updateTodayCount(it)
                                updateUserInfo()
                            }
                        }
                        else -> {
                        }
                    }
                }, { throwable -> throwable.printStackTrace() })
    }

    // 1 and 2 come from the saved `orderStatus` (0 or non-zero); 3 and 4 come from the content's
    // `loopType` 10 and 11.
    private var buttonState = 1

    private fun resetOrderView() {
        updateOrderState(false)
    }

    // Derives the state from the stored content and shows or hides the order panel. The `else`
    // branch resets alpha to 0 so the next `loopType` 10 fades in from fully transparent over 1000
    // ms.
    private fun updateOrderState(fromHome: Boolean) {
        washFromHome = fromHome
        val content = UserInfoManager.getInstance().getContent()
        buttonState = when (content.loopType) {
            10 -> {
                rl_order.visibility = View.VISIBLE
                rl_order.animate()
                        .alpha(1f)
                        .setDuration(1000)
                        .start()
                3
            }
            11 -> {
                rl_order.visibility = View.VISIBLE
                4
            }
            else -> {
                rl_order.visibility = View.GONE
                rl_order.alpha = 0f
                if (UserInfoManager.getInstance().getUserInfo().orderStatus != 0) 2 else 1
            }
        }
        updateButtonText(btn_start, buttonState)
        // Customer details are filled only in states 3 and 4, when an order content is present.
        if (buttonState > 2) {
            GlideApp.with(this)
                    .load(content.userInfo.avatar)
                    .placeholder(R.drawable.icon_avatar_default)
                    .error(R.drawable.icon_avatar_default)
                    .into(iv_user_avatar)

            // Groups the phone as 3-4-4, so "13812345678" shows as "138 1234 5678"; the number
            // needs at least 11 characters.
            tv_user_phone.text = "" + content.phone.substring(0, 3) + ' ' + content.phone.substring(3, 7) + ' ' + content.phone.substring(7, 11)

            tv_user_car.text = getString(R.string.car_code) + " " + content.plateNumber

            iv_tel.setOnClickListener { dialPhone(content.phone) }

            tv_side.text = content.site.name
        }
    }

    // Without `CALL_PHONE` it requests the permission with code 168, and
    // `onRequestPermissionsResult` dials again once it is granted. With the permission it places
    // the call directly.
    private fun dialPhone(phone : String) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE)) {
                ToastUtils.showToast(getString(R.string.already_reject))
            }
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CALL_PHONE), 168)
        } else {
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    // Maps each state to a label and status view. States 1 and 2 report the `ReadyToWork` timed
    // event with false and true, and state 4 opens `WashActivity` only if it is not already
    // washing, so a repeated refresh does not open it twice.
    private fun updateButtonText(btnStart: TextView, buttonState: Int?) {
        when (buttonState) {
            1 -> {
                EventUtils.trackTimedEvent("ReadyToWork", false)
                updateOrderStatusView(false, false)
                btnStart.text = btnStart.resources.getString(R.string.start_order)
            }
            2 -> {
                EventUtils.trackTimedEvent("ReadyToWork", true)
                updateOrderStatusView(true, true)
                btnStart.text = btnStart.resources.getString(R.string.end_order)
            }
            3 -> {
                updateOrderStatusView(false, true)
                btnStart.text = btnStart.resources.getString(R.string.start_wash)
            }
            4 -> {
                updateOrderStatusView(false, true)
                btnStart.text = btnStart.resources.getString(R.string.wash_start)
                if (!WashActivity.isWashing) {
                    WashActivity.launch(this, washFromHome)
                }
            }
        }
    }

    // `select` true gives the large 36sp order label and marks the button selected (state 2).
    // Otherwise `visible` picks the 14sp wash label (states 3 and 4) or hides the label (state 1).
    private fun updateOrderStatusView(select: Boolean, visible: Boolean) {
        if (select) {
            tv_order_status.text = resources.getString(R.string.order)
            tv_order_status.textSize = 36f

            tv_order_status.visibility = View.VISIBLE
        } else {
            if (visible) {
                tv_order_status.text = resources.getString(R.string.wash_order)
                tv_order_status.textSize = 14f

                tv_order_status.visibility = View.VISIBLE
            } else {
                tv_order_status.visibility = View.GONE
            }
        }
        btn_start.isSelected = select
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On a grant it redials the phone read from the stored content, not the one captured by
        // the click.
        if (requestCode == 168) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(getString(R.string.please_call_permission))
            } else {
                dialPhone(UserInfoManager.getInstance().getContent().phone)
            }
        }
    }
}
