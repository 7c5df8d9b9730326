package com.bratalia.idphoto.ui.more

import com.bratalia.idphoto.adapter.SizeAdapter
import com.bratalia.idphoto.bean.SizeNameBean

/**
 * Holds the list the adapter shows, so positions index into sizeList.
 */
class SizeClickListener(val sizeList:ArrayList<SizeNameBean>,val activity: MoreActivity):SizeAdapter.OnSizeClickListener
