/*
 * Hosts a two-page ViewPager, home then settings, kept in step with a bottom navigation bar and
 * the toolbar title. Once the pages are set up, and again on each new intent, an intent flagged as
 * coming from the splash screen takes one of two paths. It either loads a full-screen video, whose
 * listener runs the thumb-up prompt later, or it shows that prompt at once, followed by a splash
 * card or a click-eye view. The prompt is gated by flags and day stamps kept in shared
 * preferences.
 */
package com.bratalia.idphoto.ui.main

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dotools.preferences.SharedPreferencesCompat
import com.dotools.privacy.ThumbUpDialog
import com.dotools.toutiaolibrary.TT_FullVideo
import com.dotools.toutiaolibrary.util.SplashCardManager
import com.dotools.toutiaolibrary.util.SplashClickEyeManager
import com.dotools.toutiaolibrary.util.SplashClickEyeUtils
import com.dotools.umlibrary.UMPostUtils
import com.dtbus.ggs.KGSManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.bratalia.idphoto.adapter.MyPagerAdapter
import com.bratalia.idphoto.base.BaseActivity
import com.bratalia.idphoto.ui.home.HomeFragment
import com.bratalia.idphoto.ui.setting.SettingFragment
import com.bratalia.idphoto.util.MessageUtil
import com.tools.permissions.library.DOPermissions
import com.zhizz.bhwapp.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : BaseActivity(), DOPermissions.DOPermissionsCallbacks {
    lateinit var toolbar: Toolbar
    lateinit var viewPager: ViewPager
    lateinit var navView: BottomNavigationView
    var pagerAdapter: MyPagerAdapter? = null
    /**
     * Page order here sets the pager indices: 0 is HomeFragment and 1 is SettingFragment, matching
     * the title array and the navigation mapping.
     */
    val fragments = ArrayList<Fragment>()
    /**
     * Kept here so FullVideoListener can destroy it when the video closes; it stays null until a
     * splash intent loads one.
     */
    var fullVideo: TT_FullVideo? = null
    override fun getLayoutId(): Int = R.layout.activity_main
    
    /**
     * Formats days as yyyyMMdd digits, so parsing the result as a Long gives a number that grows
     * from one day to the next and can be compared with the stored LastRuntime.
     */
    val dateFormat: DateFormat = SimpleDateFormat("yyyyMMdd")

    override fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        viewPager = findViewById(R.id.viewpager)
        navView = findViewById(R.id.nav_view)
        // Indexed by page position in onPageSelected, so its order must match the fragments list.
        val titles = arrayOf(resources.getString(R.string.app_name), resources.getString(R.string.title_setting))
        //设置默认的header
        toolbar.title = titles[0]
        setSupportActionBar(toolbar)
        // Taps on the bar move the pager, and page changes set the bar's selected item, so both
        // stay in step.
        navView.setOnNavigationItemSelectedListener(this::onNavItemSelected)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Titles follow page order, so page 0 is the home title and page 1 the settings
            // title.
            override fun onPageSelected(position: Int) {
                toolbar.title = titles[position]
                // Any page other than 0 maps to the settings item, which holds only while there
                // are exactly two pages.
                if (position == 0) {
                    navView.selectedItemId = R.id.navigation_home
                } else {
                    navView.selectedItemId = R.id.navigation_setting
                }
            }
        })
    }

    override fun initData() {
        //Fragment为安卓的碎片
        //fragments：MainActivity自定义的碎片容量，用于扩充数量
        fragments.add(HomeFragment())
        fragments.add(SettingFragment())
        //FragmentManager控制碎片的变化
        val fm = supportFragmentManager
        //碎片适配器
        pagerAdapter = MyPagerAdapter(fm, fragments)
        viewPager.adapter = pagerAdapter
        
        // Runs after the adapter is set, so the activity's views are ready for any dialog, card or
        // click-eye view the splash path shows.
        handleSplashIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Passes the result on to DOPermissions together with this activity, which implements its
        // denied and granted callbacks.
        DOPermissions.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        MessageUtil.show(this, "获取权限失败")
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * 在onResume中添加
     */
    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    /**
     * 在onPause中添加
     */
    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    /**
     * Returning true lets the navigation bar show the item as selected; an unknown id returns
     * false and leaves both the selection and the page unchanged.
     */
    private fun onNavItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_home -> viewPager.currentItem = 0
            R.id.navigation_setting -> viewPager.currentItem = 1
            else -> return false
        }
        return true
    }

    /**
     * Gates the thumb-up prompt with three keys in id_photo_config: ShowThumbuped makes it return
     * at once, ShowThumbup arms it, and LastRuntime holds the day stamp of the last click in the
     * dialog.
     */
    fun showThumbUpDialogIfNeeded() {
        // 如果不是本次要显示的，则直接返回
        if (applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).getBoolean("ShowThumbuped", false)) {
            return
        }

        // Defaults to 0 when no click has been stored, and 0 always lets the dialog show once the
        // prompt is armed.
        val lastRunTime = applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE)
            .getLong("LastRuntime", 0)
        val date = Date(System.currentTimeMillis())
        val currentRunTime = dateFormat.format(date)
        // The first call finds this false, skips the dialog and arms it at the end, so the prompt
        // can appear only on a later call.
        val showThumbUp = applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE)
            .getBoolean("ShowThumbup", false)
        // 这是本次要显示的情况
        if (showThumbUp) {
            // 判断是否是同一天打开
            if (lastRunTime == 0L || currentRunTime.toLong() > lastRunTime) {
                val thumbUpDialog = ThumbUpDialog(
                    this
                ) {
                    val clickDate = Date(System.currentTimeMillis())
                    SharedPreferencesCompat.apply(
                        applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).edit()
                            .putLong("LastRuntime", dateFormat.format(clickDate).toLong())
                    )
                }
                // Builds the dialog from its own builder and content view, sizes it to wrap its
                // content and centres it; touches outside it do not dismiss it.
                thumbUpDialog.dialog = thumbUpDialog.builder.setView(thumbUpDialog.contentView).create()
                thumbUpDialog.dialog.setCanceledOnTouchOutside(false)
                val attributes = thumbUpDialog.dialog.window!!.attributes
                attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes.gravity = Gravity.CENTER
                thumbUpDialog.dialog.window!!.attributes = attributes
                thumbUpDialog.dialog.show()
                UMPostUtils.onEvent(thumbUpDialog.contentView.context, "thumbup_pop_show")
                // Returns before the arming write below, which is needed only when the dialog did
                // not show.
                return
            }
        }
        // Reached when the prompt was not yet armed or was already clicked today; it sets
        // ShowThumbup so later calls may show the dialog.
        SharedPreferencesCompat.apply(
            applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).edit()
                .putBoolean("ShowThumbup", true)
        )
    }
    
    /**
     * Does nothing unless the intent carries isSplash set to true; a null intent is treated the
     * same way.
     */
    fun handleSplashIntent(intent: Intent?) {
        try {
            if (intent?.getBooleanExtra("isSplash", false) == true) {
                // 开屏返回
                if (KGSManager.getKGStatus(KGSManager.FULLSCREEN_VIDEO, applicationContext)) {
                    fullVideo = TT_FullVideo()
                    fullVideo?.LoadTTFullVideo(
                        this,
                        "YOUR_TT_APP_ID",
                        "YOUR_TT_FULL_VIDEO_CODE_ID",
                        1,
                        false,
                        1,
                        FullVideoListener(this)
                    )
                } else {
                    // 不显示插屏的情况下显示评分弹窗
                    showThumbUpDialogIfNeeded()
                    
                    // 显示插卡广告
                    if (SplashCardManager.getInstance().canShowInnerActivityCard()) {
                        SplashCardManager.getInstance().showInnerActivitySplashCard(this)
                    } else if (SplashClickEyeManager.getInstance().isSupportSplashClickEye) {
                        // Attaches the click-eye view to the activity's root content view.
                        SplashClickEyeUtils.showSplashClickEyeData(findViewById<ViewGroup>(android.R.id.content))
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the ad or dialog code is printed and swallowed, so a failure here
            // does not stop the activity.
            e.printStackTrace()
        }
    }
    
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Repeats the splash handling for intents delivered to an activity that is already
        // running.
        handleSplashIntent(intent)
    }
}
