/*
 * Builds the list of ID-photo sizes from four parallel string-array resources and shows it in a
 * vertical RecyclerView, with item clicks handled by a SizeClickListener. initData relies on
 * moreRecyclerView having been bound in initViews. onResume and onPause report the activity to
 * UMPostUtils.
 */
package com.bratalia.idphoto.ui.more

import android.util.Size
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dotools.umlibrary.UMPostUtils
import com.bratalia.idphoto.adapter.SizeAdapter
import com.bratalia.idphoto.base.BaseActivity
import com.bratalia.idphoto.bean.SizeNameBean
import com.bratalia.idphoto.bean.SizeType
import com.zhizz.bhwapp.R

class MoreActivity : BaseActivity() {

    lateinit var toolbar:Toolbar
    lateinit var moreRecyclerView: RecyclerView
    lateinit var sizeAdapter: SizeAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_more
    }

    override fun initViews() {
        toolbar = findViewById(R.id.moreToolbar)
        moreRecyclerView = findViewById(R.id.moreRecyclerView)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        // 证件照尺寸
        val sizes = ArrayList<SizeNameBean>()
        // These arrays are read by the same index, so each must have at least as many entries as
        // size_string_array or the loop throws.
        val sizeStrArr = resources.getStringArray(R.array.size_string_array)
        val sizeMMStrArr = resources.getStringArray(R.array.size_mm_array)
        val sizePxStrArr = resources.getStringArray(R.array.size_px_array)
        val sizeDesc = resources.getStringArray(R.array.size_string_desc)
        /**
         * 尺寸index
         * 0 一寸                  1 二寸               2 小一寸        3 大一寸
         * 4 小二寸                5 身份证照片          6 驾驶证照       7 护照
         * 8 学生证照
         **/
        for (item in sizeStrArr.indices) {
            // The index picks the SizeType. Any index of 8 or more falls to STUDENT_ID_CARD, so
            // extra resource entries all become student ID sizes.
            val sizeType = when (item) {
                0 -> SizeType.ONE_INCH
                1 -> SizeType.TWO_INCH
                2 -> SizeType.SMALL_ONE_INCH
                3 -> SizeType.BIG_ONE_INCH
                4 -> SizeType.SMALL_TWO_INCH
                5 -> SizeType.ID_CARD
                6 -> SizeType.DRIVING_LICENSE
                7 -> SizeType.PASSPORT
                else ->SizeType.STUDENT_ID_CARD
            }
            val sizePxStr = sizePxStrArr[item]
            // Pixel entries have the form "width*height", e.g. "300*400" becomes Size(300, 400). A
            // missing '*' or a non-numeric part throws.
            val widthHeight = sizePxStr.split("*")
            sizes.add(SizeNameBean(sizeStrArr[item], sizeMMStrArr[item],
                Size(widthHeight[0].toInt(),widthHeight[1].toInt()),sizeDesc[item],sizeType))
        }
        moreRecyclerView.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        sizeAdapter = SizeAdapter(applicationContext, sizes).apply {
            // The listener gets the same sizes list the adapter shows, so click positions line up
            // with its entries.
            setOnItemClickListener(SizeClickListener(sizes, this@MoreActivity))
        }
        moreRecyclerView.adapter = sizeAdapter
    }

    override fun onResume() {
        super.onResume()
        // Paired with onActivityPause in onPause, so each resume report has a matching pause.
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }
}
