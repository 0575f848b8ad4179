/*
 * Image view that starts the anim_washing frame animation as its background only when built from
 * XML with attributes. The other two constructors leave the background unset. That drawable must
 * be an AnimationDrawable, or the cast throws.
 */
package com.zenravik.car.ui.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

import com.zenravik.car.R

/**
 * Background animation
 */
class RunningImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setBackgroundResource(R.drawable.anim_washing)
        (background as AnimationDrawable).start()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

}
