/*
 * Shows a full-screen alert that closes only through its buttons. setData must run before the
 * dialog is first shown, because onCreate reads errorType once. Type 1 swaps in the logout title
 * and text and reveals the cancel button and its divider. OK dismisses the dialog and posts
 * Event(17) on RxBus, while cancel only dismisses.
 */
package com.zenravik.car.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zenravik.car.R
import com.zenravik.car.event.Event
import com.zenravik.car.util.RxBus

class AlertDialog(context: Context) : Dialog(context, R.style.Dialog_Fullscreen) {

    private var errorType = 0
    private var money = 0

    init {
        setCanceledOnTouchOutside(false)
        window?.run {
            setGravity(Gravity.CENTER)
        }

        window?.setWindowAnimations(R.style.normal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_alert)
        if (errorType == 1) {
            findViewById<TextView>(R.id.tv_reason).text = context.getString(R.string.logout)
            findViewById<TextView>(R.id.tv_content).text = context.getString(R.string.logout_content)
            findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
            findViewById<View>(R.id.line).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
            RxBus.post(Event(17))
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

    }

    /**
     * Left empty so the back key cannot close the dialog. Together with
     * setCanceledOnTouchOutside(false), only tv_ok or tv_cancel closes it.
     */
    override fun onBackPressed() {

    }

    /**
     * The first value picks the layout variant and an optional second value goes into money.
     * Calling it with no values throws ArrayIndexOutOfBoundsException.
     */
    fun setData(vararg error: Int) {
        errorType = error[0]
        if (error.size > 1) money = error[1]
    }

}
