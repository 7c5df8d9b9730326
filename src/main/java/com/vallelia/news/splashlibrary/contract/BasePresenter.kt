/*
 * Presenter contract with two abstract operations, detach and nextSdk.
 */
package com.vallelia.news.splashlibrary.contract

abstract class BasePresenter {
    abstract fun detach()

    abstract fun nextSdk()
}
