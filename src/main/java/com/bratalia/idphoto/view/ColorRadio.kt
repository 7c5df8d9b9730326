/*
 * Draws a radio button as a filled color dot with a ring whose size animates on check and uncheck.
 * Colors come from XML attributes, the stock drawable is removed, and each checked-state change
 * drives one animator whose 0 to 1 progress feeds the radii in draw.
 */
package com.bratalia.idphoto.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RadioButton
import com.bratalia.idphoto.R
import kotlin.math.min

@SuppressLint("AppCompatCustomView")
class ColorRadio : RadioButton, ValueAnimator.AnimatorUpdateListener {

    private var animator: ValueAnimator? = null
    private var fillColor: Int = -1
    private var strokeColor: Int = -1
    private var animationProgress: Float = 0f
    private val paint: Paint

    private val lazyAnimator: ValueAnimator
        get() {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0f, 1f)
                animator!!.addUpdateListener(this)
                animator!!.duration = 200
                animator!!.interpolator = AccelerateDecelerateInterpolator()
            }
            return animator!!
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        initAttributes(context, attrs)
    }

    fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorRadio)
        // Index 0 is the fill color and 1 the ring color, both white when unset.
        fillColor = typedArray.getColor(0, Color.WHITE)
        strokeColor = typedArray.getColor(1, Color.WHITE)
        typedArray.recycle()

        // Removes the stock radio circle so only the circles drawn in draw mark the choice.
        buttonDrawable = null
        paint.color = fillColor
        paint.strokeWidth = 5f
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val cx = width / 2.0f
        val cy = height / 2.0f
        // The fill radius goes from 0.6 to 0.72 of radius and the ring from 0.6 to 0.9; in a
        // 100x80 view radius is 40, so a checked button has a 28.8 dot and a 36 ring, and the 5 px
        // stroke reaches 38.5, inside the view.
        val radius = min(cx, cy)

        canvas.save()
        paint.color = fillColor
        paint.style = Paint.Style.FILL
        canvas.drawCircle(cx, cy, radius * (0.6f + 0.120000005f * animationProgress), paint)
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(cx, cy, radius * (0.6f + 0.29999995f * animationProgress), paint)

        canvas.restore()
    }

    override fun setChecked(checked: Boolean) {
        // Compared before super.setChecked, which updates isChecked, so repeated calls with the
        // same state do not restart the animation.
        val changed = checked != isChecked
        super.setChecked(checked)

        if (changed) {
            val animator = lazyAnimator
            if (checked) {
                animator.start()
            } else {
                animator.reverse()
            }
        }
    }

    fun setColor(color: Int) {
        fillColor = color
        paint.color = fillColor
    }

    fun getColor(): Int {
        return fillColor
    }

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        animationProgress = valueAnimator.animatedValue as Float
        invalidate()
    }

}
