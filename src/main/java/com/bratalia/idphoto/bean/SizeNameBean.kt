/*
 * Describes one photo size: display name, millimetre text, pixel Size, optional description and
 * SizeType.
 */
package com.bratalia.idphoto.bean

import android.util.Size

class SizeNameBean (var name: String,//名字
                    var mm: String,//尺寸（毫米）
                    var pxSize: Size,//像素大小
                    var sizeDesc: String?,//描述
                    var sizeType: SizeType//类型
)
