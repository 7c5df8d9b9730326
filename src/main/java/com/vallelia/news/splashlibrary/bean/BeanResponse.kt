package com.vallelia.news.splashlibrary.bean

/**
 * The splash config: one entry per launch in rotation.
 */
class BeanResponse {
    var statusCode = 0
    var errorMsg: String? = null
    var data: List<DataBean> = ArrayList()

    class DataBean {
        var isAdIsOpen = false
        var adSupportType: String? = null
        var adVid: String? = null
        var oldSelfDataMap: Map<String, String> = HashMap()
        /**
         * "sequence" holds a list of SDK names, "self" a map like oldSelfDataMap.
         */
        var extendDataMap: Map<String, Any> = HashMap()
    }
}
