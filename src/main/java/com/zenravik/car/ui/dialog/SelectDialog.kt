/*
 * Shows a centered picker stretched to screen width, with album and take-photo choices. Either tap
 * is handed to the caller's listener, which tells the two apart by view id, and the dialog then
 * closes itself.
 */
package com.zenravik.car.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenravik.car.R
import com.zenravik.car.util.AppUtils

class SelectDialog(context: Context,private val mOnClicker: View.OnClickListener) : Dialog(context, R.style.Dialog_Fullscreen) {
    init {
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.normal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select)

        val layoutParams = findViewById<RelativeLayout>(R.id.rl_dialog_root).layoutParams
        layoutParams.width = AppUtils.getScreenWidth()
        // Reassigning the params object applies the changed width; editing the object alone would
        // not request a new layout.
        findViewById<RelativeLayout>(R.id.rl_dialog_root).layoutParams = layoutParams

        findViewById<TextView>(R.id.tv_album).setOnClickListener { onViewClicked(it) }
        findViewById<TextView>(R.id.tv_take_photo).setOnClickListener { onViewClicked(it) }

    }


    /**
     * Called when the view is clicked.
     * @param view View
     */
    private fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tv_album -> {
                mOnClicker.onClick(view)
            }
            R.id.tv_take_photo -> {
                mOnClicker.onClick(view)
            }
        }
        // Dismissal follows every click routed here, after the listener has returned.
        dismiss()
    }


}
