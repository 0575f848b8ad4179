/*
 * Runs a modal loading indicator as one shared DialogFragment driven by the companion's show and
 * hide. show records the label type, creates the instance if none exists, dismisses it if it is
 * already added, and shows it again. The fragment gives itself a transparent, untitled,
 * wrap-content window centred on screen. It picks its label from the shared type once the view
 * exists and starts the PreProgressBar animation on resume. hide dismisses with state loss allowed
 * and drops the reference, and onDestroy clears the reference only if it still points at the
 * destroyed instance.
 */
package com.zenravik.car.ui.dialog

import android.app.ActionBar
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.zenravik.car.R
import com.zenravik.car.ui.view.PreProgressBar

class ProgressDialog : DialogFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Runs in onCreateView, before DialogFragment sets the dialog's content, which is when
        // requestWindowFeature(FEATURE_NO_TITLE) can still take effect.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val layoutParams = dialog.window.attributes
        val window = dialog.window
        layoutParams.width = ActionBar.LayoutParams.WRAP_CONTENT
        layoutParams.height = ActionBar.LayoutParams.WRAP_CONTENT
        window.setGravity(Gravity.CENTER)
        window.attributes = layoutParams

        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    override fun onResume() {
        super.onResume()
        view.findViewById<PreProgressBar>(R.id.ppb_progress).startAnim()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (mType) {
            // mType is read from the companion, so the label reflects the type given to the most
            // recent show call.
            1 -> this.view.findViewById<TextView>(R.id.tv_publish).setText(R.string.upload)
            2 -> this.view.findViewById<TextView>(R.id.tv_publish).setText(R.string.c_ing)
        }
        // Turns off cancelling by back key and outside touch, so only hide closes the indicator.
        isCancelable = false
    }

    /**
     * Any exception from showing, such as an IllegalStateException after the host saved its state,
     * is caught, and the indicator simply does not appear.
     */
    override fun show(manager: FragmentManager, tag: String) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared instance so the next show builds a new one, unless a show after
        // hide has already put a new one there.
        if (sProgressDialog === this) {
            sProgressDialog = null
        }
    }

    companion object {

        private val PROGRESS_DIALOG_TAG = "RecordeDataDialog"
        private var sProgressDialog: ProgressDialog? = null
        /**
         * Shared across instances and set by the companion show before the fragment's view is
         * created.
         */
        private var mType: Int = 0

        @JvmOverloads
        fun show(manager: FragmentManager, type: Int = 0) {
            mType = type
            // Double-checked creation under the class lock, so two callers racing here end up with
            // one instance.
            if (sProgressDialog == null) {
                synchronized(ProgressDialog::class.java) {
                    if (sProgressDialog == null) {
                        sProgressDialog = ProgressDialog()
                    }
                }
            }
            // An instance that is already added is dismissed first, so the same fragment can be
            // shown again with the new type.
            if (sProgressDialog?.isAdded!!) {
                sProgressDialog?.dismissAllowingStateLoss()
            }
            sProgressDialog?.show(manager, PROGRESS_DIALOG_TAG)
        }

        /**
         * Dismisses with state loss allowed so it works even after the host has saved state. The
         * reference is dropped so the next show creates a fresh instance.
         */
        fun hide() {
            if (sProgressDialog != null) {
                sProgressDialog!!.dismissAllowingStateLoss()
            }
            sProgressDialog = null
        }
    }
}
