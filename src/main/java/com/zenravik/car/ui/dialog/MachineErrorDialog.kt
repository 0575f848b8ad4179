/*
 * Shows a full-screen machine error notice that only its OK button can close. setData must run
 * before the first show: type 1 shows start_error, type 2 shows machine_error, and any other value
 * keeps the layout's own text.
 */
package com.zenravik.car.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.zenravik.car.R

class MachineErrorDialog(context: Context) : Dialog(context, R.style.Dialog_Fullscreen) {

    private var errorType = 0

    init {
        setCanceledOnTouchOutside(false)
        window?.run {
            setGravity(Gravity.CENTER)
        }

        window?.setWindowAnimations(R.style.normal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_machine_error)
        if (errorType == 1) {
            findViewById<TextView>(R.id.tv_reason).setText(R.string.start_error)
        } else if (errorType == 2) {
            findViewById<TextView>(R.id.tv_reason).setText(R.string.machine_error)
        }

        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
        }

    }

    /**
     * Empty so the back key does nothing.
     */
    override fun onBackPressed() {

    }

    /**
     * Only the first value is used; an empty call throws ArrayIndexOutOfBoundsException.
     */
    fun setData(vararg error: Int) {
        errorType = error[0]
    }
}
