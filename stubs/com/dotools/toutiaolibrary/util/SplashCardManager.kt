package com.dotools.toutiaolibrary.util

import android.app.Activity
import android.view.ViewGroup
import standin.AdStandIn

/**
 * Stand-in for the Toutiao splash card: a shown Toutiao splash leaves one card, which the next
 * screen may show once.
 */
class SplashCardManager private constructor() {
    private var cardWaiting = false

    fun offerCard() {
        cardWaiting = true
    }

    fun canShowInnerActivityCard(): Boolean = cardWaiting

    fun showInnerActivitySplashCard(activity: Activity) {
        cardWaiting = false
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        AdStandIn.showIn(content, "开屏卡片") { content.removeViewAt(content.childCount - 1) }
    }

    companion object {
        private val instance = SplashCardManager()

        @JvmStatic
        fun getInstance(): SplashCardManager = instance
    }
}
