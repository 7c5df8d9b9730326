package standin

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

/**
 * Stand-in for the ad SDKs' own views: no ad network can be reached here, so each SDK stand-in
 * shows a plain labelled view or dialog in place of the ad. Shared by the stand-ins under stubs/.
 */
object AdStandIn {
    /** How long a stand-in splash ad stays before it reports its end. */
    const val SPLASH_MILLIS = 3000L

    val main = Handler(Looper.getMainLooper())

    /** Fills the container with a labelled ad view; a tap on it calls onClick. */
    fun showIn(container: ViewGroup, label: String, onClick: () -> Unit) {
        container.addView(TextView(container.context).apply {
            text = label
            textSize = 32f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(0x8E, 0x24, 0xAA))
            setOnClickListener { onClick() }
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** A video ad: a dialog whose close button calls onClose. */
    fun showVideo(activity: Activity, label: String, onClose: () -> Unit): AlertDialog {
        return AlertDialog.Builder(activity)
            .setMessage(label)
            .setCancelable(false)
            .setPositiveButton("关闭") { _, _ -> onClose() }
            .show()
    }
}
