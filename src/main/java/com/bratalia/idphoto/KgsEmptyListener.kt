/*
 * No-op KGSManager listener that ignores the success, result and failure callbacks.
 */
package com.bratalia.idphoto

import com.dtbus.ggs.KGSManager

class KgsEmptyListener : KGSManager.Listener {
    override fun onSucess() {

    }

    override fun onResult() {
    }
    override fun onFailure() {
    }
}
