/*
 * Shows a centered error dialog whose message and image depend on an error code passed through
 * setData, plus a service phone line and an OK button that closes it. setData must run before the
 * dialog is first shown, because onCreate reads errorType only when the content is built.
 */
package com.zenravik.car.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenravik.car.R
import com.zenravik.car.ui.activity.MainActivity

class ScanDialog(context: Context) : Dialog(context, R.style.Dialog_Fullscreen) {
    private var AT = 0
    private var errorType = 0

    init {
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.normal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_scan_error)
        // Codes 1 and 2 share the stop icon but show different messages; any other code keeps the
        // layout's defaults.
        when (errorType) {
            1 -> {
                findViewById<TextView>(R.id.tv_des).setText(R.string.m_stop)
                findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.icon_scan_error_stop)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_des).setText(R.string.o_starting)
                findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.icon_scan_error_stop)
            }
        }
        findViewById<TextView>(R.id.tv_tel).text = if(MainActivity.servicePhone.isNotEmpty()){
            context.getString(R.string.service) + MainActivity.servicePhone
        }else{
            // An empty phone hides the line but keeps its space, since an INVISIBLE view still
            // takes part in layout.
            findViewById<TextView>(R.id.tv_tel).visibility = View.INVISIBLE
            ""
        }
        findViewById<TextView>(R.id.tv_ok).setOnClickListener { dismiss() }
    }

    fun setData(vararg error : Int){
        // Needs at least one argument; any arguments after the first are ignored.
        errorType = error[0]
    }

}
