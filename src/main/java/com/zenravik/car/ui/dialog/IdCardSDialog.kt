/*
 * Shows the user's stored ID card image full screen, with confirm, reload and close buttons. Every
 * button tap is passed to the caller's listener, which has to tell the buttons apart by view id,
 * and then the dialog closes. The image loads with Glide from userInfo.idCard, bypassing the
 * memory cache, and icon_card fills the view while loading and if loading fails.
 */
package com.zenravik.car.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenravik.car.R
import com.zenravik.car.base.App
import com.zenravik.car.bean.UserInfo
import com.zenravik.car.di.module.GlideApp
import com.zenravik.car.util.AppUtils

class IdCardSDialog(context: Context, private val mOnClicker: View.OnClickListener, val userInfo: UserInfo) : Dialog(context, R.style.Dialog_Fullscreen) {

    init {
        setCanceledOnTouchOutside(true)
        window?.run {
            setGravity(Gravity.CENTER)
        }
        window?.setWindowAnimations(R.style.normal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_idcards)

        // Sets the card panel to the screen width, then assigns the params back so the change is
        // laid out.
        val layoutParams = findViewById<RelativeLayout>(R.id.rl_upload_cards).layoutParams;
        layoutParams.width = AppUtils.getScreenWidth()
        findViewById<RelativeLayout>(R.id.rl_upload_cards).layoutParams = layoutParams

        findViewById<Button>(R.id.btn_confirm).setOnClickListener { onViewClicked(it) }
        findViewById<Button>(R.id.btn_reload).setOnClickListener {onViewClicked(it)}
        findViewById<ImageView>(R.id.iv_dismiss).setOnClickListener {onViewClicked(it)}


        // The request is bound to App.instance, so Glide ties it to the application lifecycle and
        // closing the dialog does not cancel it. skipMemoryCache(true) neither reads nor stores
        // the decoded image in memory. DiskCacheStrategy.DATA caches only the original source data
        // on disk.
        GlideApp
                .with(App.instance)
                .load(userInfo.idCard)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.icon_card)
                .error(R.drawable.icon_card)
                .into(findViewById<ImageView>(R.id.iv_card))
    }


    /**
     * The listener runs before dismiss, so it still sees the dialog open and can read the tapped
     * view's id.
     */
    private fun onViewClicked(view: View) {
        mOnClicker.onClick(view)
        dismiss()
    }
}
