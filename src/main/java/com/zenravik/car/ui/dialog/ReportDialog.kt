/*
 * Shows a bottom-anchored, full-width report sheet where the user either picks one of two preset
 * reasons or types free text, then submits. Taps on the two reason labels and edits to the text
 * field all write the shared type value and then call selectReport, which redraws the selection
 * and the submit button from that value. Submitting copies type and the typed text into
 * WashActivity's static fields, only then calls the listener passed in, and closes the dialog. The
 * close icon dismisses without storing anything.
 */
package com.zenravik.car.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.zenravik.car.R
import com.zenravik.car.base.App
import com.zenravik.car.ui.activity.MainActivity
import com.zenravik.car.ui.activity.WashActivity
import com.zenravik.car.util.AppUtils

class ReportDialog(context: Context, private val mOnClicker: View.OnClickListener) : Dialog(context, R.style.Dialog_Fullscreen) {
    /**
     * Selected reason: 0 means none, 1 and 2 are the preset labels, and 3 is free text; the submit
     * button is enabled whenever it is not 0.
     */
    var type = 0

    init {
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.normal)
        // The keyboard starts hidden and the window resizes when it opens, so the scroll view can
        // then be scrolled down to the text field.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN + WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_report)
        val layoutParams = findViewById<ScrollView>(R.id.rl_dialog_root).layoutParams
        layoutParams.width = AppUtils.getScreenWidth()
        findViewById<ScrollView>(R.id.rl_dialog_root).layoutParams = layoutParams

        findViewById<TextView>(R.id.tv_report).setOnClickListener { onViewClicked(findViewById(R.id.tv_report)) }
        findViewById<TextView>(R.id.tv_report1).setOnClickListener{
            // Tapping the reason that is already selected clears it: 1 becomes 0, and any other
            // value becomes 1.
            type = if(type == 1)0 else 1
            selectReport()
        }
        findViewById<TextView>(R.id.tv_report2).setOnClickListener{
            type = if(type == 2)0 else 2
            selectReport()
        }
        findViewById<EditText>(R.id.et_report).setOnClickListener{
            // Waits 200 ms, giving the keyboard resize time to happen before scrolling the sheet
            // to its bottom.
            findViewById<EditText>(R.id.et_report).postDelayed({ findViewById<ScrollView>(R.id.rl_dialog_root).fullScroll(View.FOCUS_DOWN)}, 200)
        }
        findViewById<EditText>(R.id.et_report).afterTextChanged({ text->
            findViewById<TextView>(R.id.tv_report).isEnabled = text.isNotEmpty()
            // Non-empty text switches type to 3, which deselects both preset labels. Clearing the
            // text leaves type as it was, and selectReport then sets the button from type,
            // overriding the line above.
            type = if(text.isNotEmpty()) 3 else type
            selectReport()
        })

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        val resources = App.instance.resources
        val serviceLabel = resources.getString(R.string.service)
        val serviceText = "$serviceLabel ${MainActivity.servicePhone}"
        // The span runs from serviceLabel.length to the end, covering the space and the phone
        // number. For example, a 4-char label plus " 123" highlights 4..8.
        val span = AppUtils.highlightText(
            null,
            serviceText,
            1.0,
            serviceLabel.length,
            serviceText.length,
            resources.getColor(R.color.user_service),
            0
        )
        findViewById<TextView>(R.id.tv_service).text = span
    }
    /**
     * All selection display comes from type alone; for example, type 3 deselects both labels but
     * keeps submit enabled.
     */
    private fun selectReport(){
        findViewById<TextView>(R.id.tv_report1).isSelected = type == 1
        findViewById<TextView>(R.id.tv_report2).isSelected = type == 2
        findViewById<TextView>(R.id.tv_report).isEnabled = type != 0
    }


    /**
     * Called when the view is clicked.
     * @param view View
     */
    private fun onViewClicked(view: View) {
        // Report type and text are stored before the callback so the listener can read them.
        WashActivity.reportType = type
        WashActivity.reportContent = findViewById<EditText>(R.id.et_report).text.toString()
        when (view.id) {
            R.id.tv_report -> {
                mOnClicker.onClick(view)
            }
        }
        dismiss()
    }

    /**
     * Only the first function is required, and it runs after each edit; a second one, if given,
     * runs on each onTextChanged.
     */
    private fun EditText.afterTextChanged(vararg functions: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (functions.size > 1) functions[1].invoke(s.toString())
            }

            override fun afterTextChanged(editable: Editable?) {
                (functions[0])(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

}
