/*
 * Drives the car-wash screen: it shows waiting, started, washing and error states, and lets the
 * user end a wash with a two-tap confirm. init injects a WashPresenter through a Dagger component,
 * wires click listeners and subscribes to Event objects on RxBus, whose codes switch the view
 * state until the activity is destroyed. Ending or reporting a wash goes through the presenter,
 * which answers through onWashOver, onFinishError, onReportError or onReportSuccess. The confirmed
 * flag is shared by handleBackPress, confirm and cancel, while the companion holds static state
 * that launch sets and onDestroy clears.
 */
package com.zenravik.car.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.trello.rxlifecycle2.android.ActivityEvent
import com.zenravik.car.R
import com.zenravik.car.base.App
import com.zenravik.car.base.BaseActivity
import com.zenravik.car.di.module.GlideApp
import com.zenravik.car.di.module.WashModule
import com.zenravik.car.event.Event
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.presenter.WashPresenter
import com.zenravik.car.ui.dialog.ReportDialog
import com.zenravik.car.ui.iview.IWashView
import com.zenravik.car.util.AppUtils
import com.zenravik.car.util.EventUtils
import com.zenravik.car.util.RxBus
import com.zenravik.car.util.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_wash.*

class WashActivity : BaseActivity(), IWashView {

    @Inject
    lateinit var mPresenter: WashPresenter

    // True after the first tap on rl_over or back; the next tap then ends the wash, and cancel
    // resets it.
    private var confirmed = false
    private var dialog: AlertDialog? = null
    // The default true is always overwritten in init from the "home" extra, which falls back to
    // false when absent.
    private var fromHome = true

    override fun getContext(): Context = this

    // Back runs the same two-step confirm as the over button, so it never finishes the activity
    // directly.
    override fun onBackPressed() {
        handleBackPress()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.let {
            if(!it.isShowing)
                it.dismiss()
        }
        // Clears the flag that launch sets, so it reads false once this screen is destroyed.
        isWashing = false
    }

    override fun init() {
        setContentView(R.layout.activity_wash)
        // Injection has to happen before any presenter call; the listeners below only reach
        // mPresenter when clicked.
        App.instance.appComponent.createWashComponent(WashModule(this)).inject(this)
        setStatusBarColor(false, R.color.wash)
        rl_over.setOnClickListener { handleBackPress() }
        btn_cancel.setOnClickListener { cancel() }
        // content is read once; the report listener uses content!!, so a null content throws only
        // when a report is sent, while tv_location just shows no text.
        val content = UserInfoManager.getInstance().getContent()
        tv_location.text = content?.site?.name
        iv_back.setOnClickListener { handleBackPress() }
        ll_report.setOnClickListener {
            ReportDialog(this, View.OnClickListener {
                mPresenter.reportOrder(content!!.orderId, reportType, reportContent)
            }).show()
        }
        subscribeEvents()
        fromHome = intent.getBooleanExtra("home", false)
        // From home the screen waits for code 9 while pulsing; otherwise it opens straight in the
        // washing state, the same view set that code 16 applies.
        if(fromHome) {
            animateViews(v_root, view_status_bar_place)
        }
        else {
            tv_status.textSize = 52F
            tv_status.text = getString(R.string.washing)
            tv_status.setTextColor(resources.getColor(R.color.started))
            lav_start.visibility = View.GONE
            btn_over.visibility = View.VISIBLE
            ll_location.visibility = View.VISIBLE
            rl_over.visibility = View.VISIBLE
            ll_report.visibility = View.VISIBLE
            iv_running.visibility = View.VISIBLE
            rl_waiting.visibility = View.GONE
        }
    }

    // Only views[0] and views[1] are animated, so at least two views must be passed. Each end
    // listener starts the other animation, forming a fade loop that stops after a fade-up once
    // lav_start is no longer visible.
    private fun animateViews(vararg views: View) {
        val downAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_dowm)
        val upAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_up)
        downAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                views[0].startAnimation(upAnimation)
                views[1].startAnimation(upAnimation)
            }
            override fun onAnimationStart(animation: Animation?) { }
        })
        upAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                if(lav_start.visibility == View.VISIBLE) {
                    views[0].startAnimation(downAnimation)
                    views[1].startAnimation(downAnimation)
                }
            }
            override fun onAnimationStart(animation: Animation?) { }
        })
        views[0].startAnimation(downAnimation)
        views[1].startAnimation(downAnimation)
    }

    // Does nothing while rl_over is hidden, which is the case until start, an error or the washing
    // state shows it.
    private fun handleBackPress() {
        if(rl_over.visibility == View.GONE)
            return
        if(confirmed)
            stopWashing()
        else
            confirm()
    }

    // Clears running animations first so the reverse scale does not overlap them. The 300 ms delay
    // before hiding btn_cancel matches the 300 ms slide back of btn_over.
    private fun cancel() {
        rl_over.clearAnimation()
        btn_cancel.clearAnimation()
        confirmed = false
        btn_over.text = getString(R.string.over)
        btn_over.animate().translationX(0F).setDuration(300).start()
        rl_over.setBackgroundResource(R.drawable.selector_home)
        val scaleBackAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_back)
        rl_over.startAnimation(scaleBackAnimation)
        val scaleGoneAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_gone)
        btn_cancel.startAnimation(scaleGoneAnimation)
        btn_cancel.postDelayed(Runnable {
            btn_cancel.clearAnimation()
            btn_cancel.visibility = View.GONE
        }, 300)
    }

    private fun confirm() {
        confirmed = true
        btn_over.text = getString(R.string.confirm_over)
        // Slides btn_over 60 dp to the left to make room for btn_cancel, which confirm shows just
        // below.
        btn_over.animate().translationX(AppUtils.dpToPx(-60)).setDuration(300).start()
        rl_over.setBackgroundResource(R.drawable.selector_over)
        val scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale)
        rl_over.startAnimation(scaleAnimation)
        btn_cancel.visibility = View.VISIBLE
        val scaleVisibleAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_visble)
        btn_cancel.startAnimation(scaleVisibleAnimation)
    }

    private fun subscribeEvents() {
        // bindUntilEvent disposes the subscription on destroy, and observeOn moves handling to the
        // main thread because every branch touches views. An error is only printed and ends the
        // stream.
        RxBus.toObservable(Event::class.java)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    event: Event ->
                    // react to the wash progress codes posted on the bus
                    when (event.code) {
                        // Codes 4 and 5 finish the screen, 7 and 8 show the two error texts, 9
                        // starts, and 16 switches to washing; other codes are ignored.
                        4, 5 -> onWashOver()
                        7 -> showError()
                        8 -> showError(true)
                        // Ignored when not opened from home, since that screen already starts in
                        // the washing state.
                        9 -> if (fromHome) start()
                        16 -> {
                            tv_status.textSize = 52F
                            tv_status.text = getString(R.string.washing)
                            tv_status.setTextColor(resources.getColor(R.color.started))
                            lav_start.visibility = View.GONE
                            btn_over.visibility = View.VISIBLE
                            ll_location.visibility = View.VISIBLE
                            rl_over.visibility = View.VISIBLE
                            ll_report.visibility = View.VISIBLE
                            iv_running.visibility = View.VISIBLE
                            rl_waiting.visibility = View.GONE
                        }
                    }
                }, {throwable: Throwable -> throwable.printStackTrace()})
    }

    // The text depends only on whether an argument is passed, not on its value: showError(true)
    // shows machine_error and showError() shows start_error. The rl_over listener is replaced, so
    // tapping returns result 1 with isError true instead of entering the confirm flow.
    private fun showError(vararg isMachineError: Boolean) {
        if(isMachineError.isNotEmpty()) {
            tv_status.text = getString(R.string.machine_error)
        }
        else {
            tv_status.text = getString(R.string.start_error)
        }
        tv_back.visibility = View.VISIBLE
        tv_status.textSize = 52F
        tv_status.setTextColor(resources.getColor(R.color.start_error))
        rl_over.visibility = View.VISIBLE
        btn_over.visibility = View.VISIBLE
        lav_start.visibility = View.GONE
        iv_started.visibility = View.GONE
        iv_running.visibility = View.GONE
        ll_report.visibility = View.GONE
        ll_location.visibility = View.GONE
        btn_over.text = getString(R.string.home)
        rl_over.setOnClickListener {
            setResult(1, Intent().putExtra("isError", true))
            finish()
        }
    }

    // Stops the pulse loop by clearing v_root and hiding lav_start. After 1000 ms the waiting GIF
    // and the over controls appear, which is when back starts to work.
    private fun start() {
        EventUtils.trackTimedEvent("CarWash", true)
        v_root.clearAnimation()
        lav_start.visibility = View.GONE
        iv_started.visibility = View.VISIBLE
        iv_started.playAnimation()
        tv_status.textSize = 52F
        tv_status.text = getString(R.string.started)
        tv_status.setTextColor(resources.getColor(R.color.started))
        tv_status.postDelayed( {
            rl_waiting.visibility = View.VISIBLE
            rl_over.visibility = View.VISIBLE
            btn_over.visibility = View.VISIBLE
            GlideApp.with(App.instance)
                    .asGif()
                    .load("file:///android_asset/started.gif")
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(iv_waiting)
            iv_started.visibility = View.GONE
        }, 1000)
    }

    // content!! throws if no content is stored; the outcome arrives later through onWashOver or
    // onFinishError.
    private fun stopWashing() {
        EventUtils.trackTimedEvent("CarWash", false)
        val content = UserInfoManager.getInstance().getContent()
        mPresenter.finishWash(content!!.orderId)
    }

    override fun onWashOver() {
        // Result 1 carries no extra here, unlike the error path, which adds isError.
        setResult(1)
        finish()
    }

    override fun onFinishError() {
        // A fixed literal toast is shown here, unlike the other two toasts, which read string
        // resources.
        ToastUtils.showToast("网络错误")
    }

    override fun onReportError() {
        ToastUtils.showToast(getString(R.string.report_error))
    }

    override fun onReportSuccess() {
        ToastUtils.showToast(getString(R.string.report_suc))
    }

    companion object {
        /**
         * reportContent and reportType are sent with reportOrder() from the report dialog.
         */
        var reportContent = ""
        var reportType = 0
        /**
         * Set true by launch before the activity starts and set false in onDestroy.
         */
        var isWashing = false

        /**
         * isWashing is raised before startActivityForResult, so it is already true while the new
         * activity is being created.
         */
        fun launch(context: Activity, fromHome: Boolean) {
            isWashing = true
            val intent = Intent(context, WashActivity::class.java)
            intent.putExtra("home", fromHome)
            // The activity is started with request code 0, and results come back as code 1. The
            // transition is set on the launching activity right after the start.
            context.startActivityForResult(intent, 0)
            context.overridePendingTransition(R.anim.anim_splash_out, R.anim.anim_hold)
        }
    }

}
