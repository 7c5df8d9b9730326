package com.vallelia.switchmodel.manager

import com.vallelia.switchmodel.hot.HotSwitchImpl

/** Stand-in for the maker's switch library: hands out the hot-start switch. */
class SwitchModelManager private constructor() {
    private val hotSwitch = HotSwitchImpl()

    fun getHotSwitch(): Any = hotSwitch

    companion object {
        private val instance = SwitchModelManager()

        @JvmStatic
        fun getInstance(): SwitchModelManager = instance
    }
}
