package com.bratalia.idphoto.bean

import android.graphics.Bitmap
import android.os.Binder

/**
 * @Package: com.bratalia.idphoto.bean
 */
class ImageBinder (val bitmap: Bitmap, val bgType: ImageBgType) : Binder()
