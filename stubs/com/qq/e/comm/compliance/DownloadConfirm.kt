package com.qq.e.comm.compliance

import android.app.Activity

/** Stand-in for the GDT SDK's download-confirm hooks: the SDK asks before it downloads an app. */
fun interface DownloadConfirmListener {
    fun onDownloadConfirm(activity: Activity, scenes: Int, infoUrl: String, callBack: DownloadConfirmCallBack)
}

interface DownloadConfirmCallBack {
    fun onConfirm()
    fun onCancel()
}
