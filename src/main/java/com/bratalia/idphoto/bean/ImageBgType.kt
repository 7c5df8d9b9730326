package com.bratalia.idphoto.bean

/**
 * @Package: com.bratalia.idphoto.bean
 * @Description: 图片类型
 */
enum class ImageBgType {

    /**
     * Declaration order sets ordinal: WHITE 0, RED 1, BLUE 2.
     */
    WHITE, // 白底
    RED, // 红底
    BLUE // 蓝底

}
