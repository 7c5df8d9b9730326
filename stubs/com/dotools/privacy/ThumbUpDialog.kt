package com.dotools.privacy

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Stand-in for the maker's rating dialog: the caller creates [dialog] from [builder] and
 * [contentView]; the button calls onRated and closes it.
 */
class ThumbUpDialog(activity: Activity, private val onRated: () -> Unit) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
    lateinit var dialog: AlertDialog
    val button = Button(activity).apply {
        text = "去评分"
        setOnClickListener {
            onRated()
            dialog.dismiss()
        }
    }
    val contentView: View = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(48, 48, 48, 48)
        addView(TextView(activity).apply { text = "喜欢这个应用吗？给个好评吧" })
        addView(button)
    }
}
