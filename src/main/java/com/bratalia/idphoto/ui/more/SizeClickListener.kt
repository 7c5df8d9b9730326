package com.bratalia.idphoto.ui.more

import com.bratalia.idphoto.adapter.SizeAdapter
import com.bratalia.idphoto.bean.SizeNameBean

/**
 * Holds the list the adapter shows, so positions index into sizes.
 */
class SizeClickListener(val sizes:ArrayList<SizeNameBean>,val activity: MoreActivity):SizeAdapter.OnSizeClickListener {
    override fun onItemClick(position: Int) {
    }
}
