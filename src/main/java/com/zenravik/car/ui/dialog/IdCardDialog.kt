/*
 * Shows a full-screen prompt to upload an ID card that can also be closed by touching outside it.
 * onCreate stretches the upload panel to the screen width. The back image and the upload button
 * both go through onViewClicked, which forwards only the upload tap to the caller's listener and
 * closes the dialog in both cases.
 */
package com.zenravik.car.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zenravik.car.R
import com.zenravik.car.util.AppUtils

class IdCardDialog(context: Context, private val mOnClicker: View.OnClickListener) : Dialog(context, R.style.Dialog_Fullscreen) {

    init {
        setCanceledOnTouchOutside(true)
        window?.run {
            setGravity(Gravity.CENTER)
        }
        window?.setWindowAnimations(R.style.normal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_idcard)

        // The width is changed on the existing params and then assigned back, so the view requests
        // a new layout at screen width.
        val layoutParams = findViewById<RelativeLayout>(R.id.rl_upload_card).layoutParams;
        layoutParams.width = AppUtils.getScreenWidth()
        findViewById<RelativeLayout>(R.id.rl_upload_card).layoutParams = layoutParams

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onViewClicked(it) }
        findViewById<Button>(R.id.btn_upload).setOnClickListener {onViewClicked(it)}
    }


    @SuppressLint("NonConstantResourceId")
    private fun onViewClicked(view: View) {
        // Only btn_upload reaches the caller; iv_back just falls through to dismiss.
        when (view.id) {
            R.id.btn_upload -> mOnClicker.onClick(view)
        }
        dismiss()
    }
}
