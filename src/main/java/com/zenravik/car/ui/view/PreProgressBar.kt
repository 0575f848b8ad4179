/*
 * Draws a loading indicator: a translucent white full ring and, on top of it, a white round-capped
 * 90-degree arc, both centred in the padded area. The arc's start angle is driven by a repeating
 * one-second linear animator running from 0 to 360. startAnim creates that animator, and each
 * update stores the angle and invalidates so onDraw repaints. Nothing starts the rotation except
 * startAnim. Detaching from the window cancels the animator and drops it.
 */
package com.zenravik.car.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Loading indicator: a faint ring with an arc rotating on it
 */
class PreProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val strokeWidth = dp(3f)
    private val defaultSize = dp(40f).toInt()

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@PreProgressBar.strokeWidth
        color = Color.argb(0x40, 0xFF, 0xFF, 0xFF)
    }

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@PreProgressBar.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }

    private val oval = RectF()
    private var startAngle = 0f
    private var animator: ValueAnimator? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for 40dp on each side; resolveSize keeps an EXACTLY size as given and caps the 40dp
        // at an AT_MOST limit.
        setMeasuredDimension(View.resolveSize(defaultSize, widthMeasureSpec), View.resolveSize(defaultSize, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The ring fits the smaller side of the padded area, e.g. 200x120 content gives a 120
        // circle with left moved in by (200-120)/2 = 40.
        val size = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
        if (size <= 0) {
            return
        }
        val half = strokeWidth / 2
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f
        // Insetting by half the stroke width keeps the whole stroke inside the square; otherwise
        // its outer half would be cut at the edges.
        oval.set(left + half, top + half, left + size - half, top + size - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        canvas.drawArc(oval, startAngle, SWEEP_ANGLE, false, arcPaint)
    }

    /**
     * Start rotating; a running animation is left as it is
     */
    fun startAnim() {
        // Without this check a second call would start another animator, leaving the first running
        // with no reference for stopAnim to cancel.
        if (animator?.isRunning == true) {
            return
        }
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = DURATION
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                startAngle = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /**
     * Stop rotating
     */
    private fun stopAnim() {
        animator?.cancel()
        // Dropping the reference lets a later startAnim build a fresh animator.
        animator = null
    }

    override fun onDetachedFromWindow() {
        stopAnim()
        super.onDetachedFromWindow()
    }

    private fun dp(value: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
    }

    companion object {
        private const val SWEEP_ANGLE = 90f
        private const val DURATION = 1000L
    }

}
