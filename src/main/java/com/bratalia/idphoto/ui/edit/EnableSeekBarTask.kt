/*
 * A Runnable that enables the given seek bar when it runs.
 */
package com.bratalia.idphoto.ui.edit

import android.widget.SeekBar

class EnableSeekBarTask(private val seekBar: SeekBar) : Runnable {
    override fun run() {
        seekBar.isEnabled = true
    }
}
