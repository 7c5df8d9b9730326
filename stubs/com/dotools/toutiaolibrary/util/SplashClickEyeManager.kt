package com.dotools.toutiaolibrary.util

/**
 * Stand-in for the Toutiao click-eye (small splash window) support: none is offered unless a test
 * sets it.
 */
class SplashClickEyeManager private constructor() {
    @JvmField
    var isSupportSplashClickEye = false

    companion object {
        private val instance = SplashClickEyeManager()

        @JvmStatic
        fun getInstance(): SplashClickEyeManager = instance
    }
}
