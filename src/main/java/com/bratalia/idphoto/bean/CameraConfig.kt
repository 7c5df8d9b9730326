/*
 * Keeps one process-wide CameraConfig that carries the user's chosen size between screens. The
 * instance getter creates it lazily on first access.
 */
package com.bratalia.idphoto.bean

import android.annotation.SuppressLint

/**
 * @Package: com.bratalia.idphoto.bean
 * @Description: 一些常规配置
 */
class CameraConfig private constructor() {

    var sizeBean: SizeNameBean? = null // 用户选择的证件照规格

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile private var sManager: CameraConfig? = null

        //静态工厂方法
        val instance: CameraConfig
            get() {
                if (sManager == null) {
                    synchronized(CameraConfig::class.java) {
                        // This second null check inside the lock stops two threads that both
                        // passed the first check from creating two instances. The field is
                        // @Volatile so every thread sees the finished object.
                        if (sManager == null) {
                            sManager = CameraConfig()
                        }
                    }
                }
                return sManager!!
            }
    }
}
