/*
 * Selects and reads radio children by the fill color they draw, not by id.
 */
package com.bratalia.idphoto.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.RadioGroup

class ColorGroup : RadioGroup {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    val btnId: Int
        get() = checkedRadioButtonId

    fun setCheckColor(color: Int) {
        for (i in 0 until childCount) {
            // Every child must be a ColorRadio or the cast throws; without a match the choice is
            // left as is.
            val btn = getChildAt(i) as ColorRadio
            if (btn.getColor() == color) {
                btn.isChecked = true
                break
            }
        }
    }

    fun getCheckColor(): Int {
        val btn = findViewById<ColorRadio>(checkedRadioButtonId)
        // Nothing checked gives id -1, no view is found, and white is returned.
        return if (btn != null) btn.getColor() else Color.WHITE
    }

}
