/*
 * Scales a base size up by 1.5 on roomy screens and down by 0.8 otherwise, judged against the
 * display's pixel size.
 */
package com.bratalia.idphoto.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenScaler {

    private const val SCALE_BIG = 1.5
    private const val SCALE_SMALL = 0.8

    /**
     * Count scaled width / height.
     */
    fun getScaledSize(ctx: Context, originWidth: Int, originHeight: Int): Array<Int> {

        val wm = ctx.applicationContext
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        // Integer division truncates: on 1080x1920 a 400x600 base gives ratios 2 and 3, so
        // 600x900; a 600x600 base gives 1 and 3, so 480x480.
        val diffWidth = dm.widthPixels / originWidth
        val diffHeight = dm.heightPixels / originHeight

        return if (diffWidth >= 2 && diffHeight >= 3) {
            //  Width ratio >= 2  &&  height ratio >= 3
            arrayOf(
                (originWidth * SCALE_BIG).toInt(),
                (originHeight * SCALE_BIG).toInt()
            )
        } else {
            arrayOf(
                (originWidth * SCALE_SMALL).toInt(),
                (originHeight * SCALE_SMALL).toInt()
            )
        }
    }
}
