/*
 * Home screen offering four preset photo sizes, a more-sizes entry and an optional banner.
 * initViews binds the cards and buttons and routes their clicks to onClick. initData loads three
 * parallel string arrays of names, millimetre sizes and pixel sizes, then shows or hides the
 * banner by a KGSManager flag. A preset click logs a UMPostUtils event, stores a SizeNameBean
 * built from one index of those arrays in the shared CameraConfig, then opens CourseActivity.
 * selectSize therefore depends on initData having filled the arrays first.
 */
package com.bratalia.idphoto.ui.home

import android.content.Intent
import android.util.Size
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.dotools.umlibrary.UMPostUtils
import com.dtbus.ggs.KGSManager
import com.bratalia.appwall.AppWallActivity
import com.bratalia.idphoto.base.BaseFragment
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.bean.SizeNameBean
import com.bratalia.idphoto.bean.SizeType
import com.bratalia.idphoto.ui.course.CourseActivity
import com.bratalia.idphoto.ui.more.MoreActivity
import com.zhizz.bhwapp.R
import java.util.HashMap

/**
 * 引导制作证件照与选择自定义尺寸的页面
 */
class HomeFragment : BaseFragment(), View.OnClickListener {

    // 证件照尺寸信息
    lateinit var nameArray: Array<String>
    /**
     * Entries at the same index describe the same size. Each pxArray entry is a width*height
     * string that selectSize parses.
     */
    lateinit var mmArray: Array<String>
    lateinit var pxArray: Array<String>

    lateinit var oneInch: CardView
    lateinit var twoInch: CardView
    lateinit var threeInch: CardView
    lateinit var fourInch: CardView
    lateinit var moreInch: Button
    lateinit var bannerImg: ImageView

    /**
     * Keyed by view id and emptied in onDestroyView.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initViews() {
        oneInch = mContentView.findViewById(R.id.one_inch)
        twoInch = mContentView.findViewById(R.id.two_inch)
        threeInch = mContentView.findViewById(R.id.three_inch)
        fourInch = mContentView.findViewById(R.id.four_inch)
        moreInch = mContentView.findViewById(R.id.more_inch)
        bannerImg = mContentView.findViewById(R.id.banner_img)

        // All six views share this fragment as their listener, and onClick tells them apart by
        // view id.
        oneInch.setOnClickListener(this)
        twoInch.setOnClickListener(this)
        threeInch.setOnClickListener(this)
        fourInch.setOnClickListener(this)
        moreInch.setOnClickListener(this)
        bannerImg.setOnClickListener(this)
    }

    override fun initData() {
        nameArray = resources.getStringArray(R.array.size_string_array)
        mmArray = resources.getStringArray(R.array.size_mm_array)
        pxArray = resources.getStringArray(R.array.size_px_array)

        // bannerImg must already be bound by initViews. GONE rather than INVISIBLE, so a hidden
        // banner takes no layout space.
        // 根据返回的值判断，需要显示广告，设置广告显示
        if (KGSManager.getKGStatus(KGSManager.GJX, mContext.applicationContext)) {
            bannerImg.visibility = View.VISIBLE
        } else {
            bannerImg.visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.one_inch -> {
                // Each preset logs its own event name, then stores the size before starting
                // CourseActivity.
                UMPostUtils.onEvent(mContext.applicationContext, "fp_1inch_click")
                selectSize(0)
                val intent = Intent(mContext, CourseActivity::class.java)
                startActivity(intent)
            }
            R.id.two_inch -> {
                UMPostUtils.onEvent(mContext.applicationContext, "fp_2inch_click")
                selectSize(1)
                val intent = Intent(mContext, CourseActivity::class.java)
                startActivity(intent)
            }
            R.id.three_inch -> {
                UMPostUtils.onEvent(mContext.applicationContext, "fp_little1inch_click")
                selectSize(2)
                val intent = Intent(mContext, CourseActivity::class.java)
                startActivity(intent)
            }
            R.id.four_inch -> {
                UMPostUtils.onEvent(mContext.applicationContext, "fp_little2inch_click")
                // The fourth card passes index 4, not 3. It reads the fifth entry of each array,
                // and since selectSize has no branch for 4, the else branch maps it to
                // SMALL_TWO_INCH.
                selectSize(4)
                val intent = Intent(mContext, CourseActivity::class.java)
                startActivity(intent)
            }
            R.id.more_inch -> {
                // Opens MoreActivity without calling selectSize, so CameraConfig keeps whatever
                // size was set before.
                UMPostUtils.onEvent(mContext.applicationContext, "fp_more_size_click")
                val intent = Intent(mContext, MoreActivity::class.java)
                startActivity(intent)
            }
            R.id.banner_img -> {
                // Attribute map sent along with the app wall event.
                val map: MutableMap<String, String> = HashMap()
                map["name"] = "fp"
                UMPostUtils.onEventMap(mContext.applicationContext, "app_wall_entrance_click", map)
                startActivity(Intent(mContext.applicationContext, AppWallActivity::class.java))
            }
        }
    }

    /**
     * 设置尺寸
     */
    fun selectSize(index: Int) {
        // An entry such as "295*413" splits into ["295", "413"] and yields Size(295, 413). An
        // entry without "*" makes pxSplit[1] throw IndexOutOfBoundsException, and non-digits throw
        // NumberFormatException. An index past the array's end throws here.
        val pxSplit = pxArray[index].split("*")

        // Only indexes 0 to 2 have their own SizeType; every other index falls to SMALL_TWO_INCH.
        val sizeType: SizeType = when (index) {
            0 -> SizeType.ONE_INCH
            1 -> SizeType.TWO_INCH
            2 -> SizeType.SMALL_ONE_INCH
            else -> SizeType.SMALL_TWO_INCH
        }
        // Replaces the size held in the CameraConfig singleton; this method always passes null as
        // the fourth argument.
        CameraConfig.instance.sizeBean =
            SizeNameBean(nameArray[index], mmArray[index], Size(pxSplit[0].toInt(), pxSplit[1].toInt()), null, sizeType)
    }

    /**
     * 清除缓存视图
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super, so the cache is emptied once the view hierarchy is gone and holds no
        // destroyed views.
        clearViewCache()
    }
}
