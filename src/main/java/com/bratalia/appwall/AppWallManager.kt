package com.bratalia.appwall

/**
 * How the app-wall screen looks: its title and colours ("#rrggbb").
 */
class AppWallManager private constructor() {
    private var title: String = ""
    var textColor: String = "#313131"
    var backgroundColor: String = "#ffffff"

    fun setTitle(title: String) {
        this.title = title
    }

    fun getTitle(): String = title

    companion object {
        private val instance = AppWallManager()

        @JvmStatic
        fun getInstance(): AppWallManager = instance
    }
}
