/*
 * Shows a full-screen video ad and has no layout of its own. onCreate loads the ad through
 * TT_FullVideo and passes a FullVideoAdListener, which finishes this activity when the ad closes
 * or fails. Pause and resume are reported to UMPostUtils. onDestroy releases the ad and dismisses
 * dialog if one was set.
 */
package com.bratalia.idphoto.ui

import android.app.AlertDialog
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dotools.toutiaolibrary.TT_FullVideo
import com.dotools.umlibrary.UMPostUtils

class FullVideoActivity : AppCompatActivity() {

    var ttFullVideo: TT_FullVideo? = null
    var dialog: AlertDialog? = null

    override fun finish() {
        super.finish()
        // Passing 0, 0 removes the exit animation, so leaving after the ad shows no transition.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ttFullVideo = TT_FullVideo()
        ttFullVideo?.LoadTTFullVideo(
            this,
            "YOUR_APP_ID",
            "YOUR_CODE_ID",
            1,
            false,
            1,
            FullVideoAdListener(this)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        ttFullVideo?.onDestroy()
        dialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }
}
