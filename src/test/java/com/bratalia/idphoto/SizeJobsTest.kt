/*
 * Covers the size-picking and photo-source screens. Home cards and the more-sizes list each store
 * a size in the shared CameraConfig.instance and then open CourseActivity, which shows that size
 * and offers album and camera. The course buttons first check three permissions and the network,
 * then start a chooser or CameraActivity. Their results lead to EditActivity, carrying a uri or a
 * file path. Because CameraConfig.instance is shared, each test sets or reads sizeBean right
 * around the screen that uses it.
 */
package com.bratalia.idphoto

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Size
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratalia.idphoto.TestSupport.app
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.bean.SizeType
import com.bratalia.idphoto.ui.camera.CameraActivity
import com.bratalia.idphoto.ui.course.CourseActivity
import com.bratalia.idphoto.ui.edit.EditActivity
import com.bratalia.idphoto.ui.home.HomeFragment
import com.bratalia.idphoto.ui.main.MainActivity
import com.bratalia.idphoto.ui.more.MoreActivity
import com.bratalia.idphoto.util.LoadingDialog
import com.zhizz.bhwapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SizeJobsTest {
    /**
     * The permissions the course buttons request, in the order they are requested, and the set the
     * tests grant.
     */
    private val all = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    private fun course(): CourseActivity {
        // CourseActivity reads its size from CameraConfig.instance when it is created, so a bean
        // must be in place first.
        CameraConfig.instance.sizeBean = com.bratalia.idphoto.bean.SizeNameBean("一寸", "25*35mm", Size(295, 413), null, SizeType.ONE_INCH)
        return Robolectric.buildActivity(CourseActivity::class.java).setup().get()
    }

    @Test
    fun homeCardsOpenCourseWithTheirSize() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val expected = mapOf(R.id.one_inch to "一寸", R.id.two_inch to "二寸", R.id.three_inch to "小一寸", R.id.four_inch to "小二寸")
        // mapOf keeps insertion order, so four_inch is clicked last and its SMALL_TWO_INCH bean is
        // the one left for the course page below.
        for ((card, name) in expected) {
            main.findViewById<android.view.View>(card).performClick()
            assertEquals(CourseActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            assertEquals(name, CameraConfig.instance.sizeBean!!.name)
        }
        assertEquals(SizeType.SMALL_TWO_INCH, CameraConfig.instance.sizeBean!!.sizeType)
        // The page shows the stored bean: its name, its mm text as given, and its pixel size as
        // width*height, here 413*531px.
        val course = Robolectric.buildActivity(CourseActivity::class.java).setup().get()
        assertEquals("小二寸", course.findViewById<TextView>(R.id.course_title).text)
        assertEquals("35*45mm", course.findViewById<TextView>(R.id.rinse_text).text)
        assertEquals("413*531px", course.findViewById<TextView>(R.id.pixel_text).text)
    }

    @Test
    fun moreSizesListsNineAndOpensTheTappedOne() {
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        val list = more.findViewById<RecyclerView>(R.id.moreRecyclerView)
        // A layout 4000 pixels tall binds every row, so a holder for position 7 exists.
        list.measure(0, 0); list.layout(0, 0, 320, 4000)
        assertEquals(9, list.adapter!!.itemCount)
        val passport = list.findViewHolderForAdapterPosition(7)!!.itemView
        assertEquals("护照", passport.findViewById<TextView>(R.id.edit_size_item_text).text)
        // Each row joins the mm text and the width*height px text with " | ".
        assertEquals("33*48mm | 390*567px", passport.findViewById<TextView>(R.id.edit_size_item_num).text)
        passport.performClick()
        assertEquals(CourseActivity::class.java.name, shadowOf(more).nextStartedActivity.component!!.className)
        assertEquals(SizeType.PASSPORT, CameraConfig.instance.sizeBean!!.sizeType)
        assertEquals(Size(390, 567), CameraConfig.instance.sizeBean!!.pxSize)
        // Picking a size also finishes the list screen.
        assertTrue(more.isFinishing)
    }

    @Test
    fun moreSizesMapsEachIndexToItsType() {
        Robolectric.buildActivity(MoreActivity::class.java).setup().get().sizeAdapter.sizeList.let { sizes ->
            assertEquals(SizeType.values().toList(), listOf(0, 2, 3, 1, 4, 5, 6, 7, 8).map { sizes[it].sizeType })
            assertEquals(Size(307, 378), sizes[8].pxSize)
        }
    }

    @Test
    fun courseButtonsAskForMissingPermissionsAndGoNoFurther() {
        val course = course()
        // Without grants, both buttons only ask for permissions; the request made by the last
        // click is the one checked.
        course.findViewById<android.view.View>(R.id.album).performClick()
        course.findViewById<android.view.View>(R.id.photograph).performClick()
        val request = shadowOf(course).lastRequestedPermission
        assertEquals(all.toList(), request.requestedPermissions.toList())
        // Results must come back with request code 128 to reach the course page's callbacks.
        assertEquals(128, request.requestCode)
        // Drains every started intent; each must be a permission request, so neither the camera
        // nor the chooser was opened.
        generateSequence { shadowOf(course).nextStartedActivity }
            .forEach { assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, it.action) }
    }

    @Test
    fun permissionResultsReachTheCallbacks() {
        val course = course()
        shadowOf(app).grantPermissions(*all)
        // All three permissions granted gives the first toast; a single denied result gives the
        // second.
        course.onRequestPermissionsResult(128, arrayOf(*all), IntArray(3) { PackageManager.PERMISSION_GRANTED })
        assertEquals("获取权限成功", ShadowToast.getTextOfLatestToast())
        course.onRequestPermissionsResult(128, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun albumPickOpensTheEditScreenWithTheUri() {
        shadowOf(app).grantPermissions(*all)
        val course = course()
        course.findViewById<android.view.View>(R.id.album).performClick()
        // The album button starts a chooser for a result; feeding back a content uri makes the
        // page start EditActivity with that uri as a string extra.
        val chooser = shadowOf(course).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        shadowOf(course).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        val edit = shadowOf(course).nextStartedActivity
        assertEquals(EditActivity::class.java.name, edit.component!!.className)
        assertEquals("content://media/external/images/media/7", edit.getStringExtra("uri"))
    }

    @Test
    fun cameraPhotoOpensTheEditScreenWithThePath() {
        shadowOf(app).grantPermissions(*all)
        val course = course()
        course.findViewById<android.view.View>(R.id.photograph).performClick()
        assertEquals(CameraActivity::class.java.name, shadowOf(course).nextStartedActivity.component!!.className)
        assertTrue(course.isFinishing)

        val camera = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // CameraActivity starts the capture as soon as it is created, passing an output uri whose
        // last segment names a file in cacheDir.
        val capture = shadowOf(camera).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val photo = File(app.cacheDir, capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        // The three bytes make the file exist before the result arrives. The result carries no
        // data, so the path must come from the file the activity chose.
        photo.writeBytes(byteArrayOf(1, 2, 3))
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertEquals(photo.path, shadowOf(camera).nextStartedActivity.getStringExtra("path"))
        assertTrue(camera.isFinishing)
    }

    @Test
    fun withoutNetworkTheButtonsShowTheWarning() {
        shadowOf(app).grantPermissions(*all)
        val course = course()
        // With no active network, the album tap shows LoadingDialog with the network error text
        // and starts nothing.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        course.findViewById<android.view.View>(R.id.album).performClick()
        val message = LoadingDialog.dialog!!.findViewById<TextView>(R.id.dialog_wait_message).text
        assertEquals(app.getString(R.string.error_network), message)
        assertNull(shadowOf(course).nextStartedActivity)
    }

    @Test
    fun toolbarBackClosesTheCoursePage() {
        val course = course()
        val toolbar = course.findViewById<androidx.appcompat.widget.Toolbar>(R.id.courseToolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        assertTrue(course.isFinishing)
    }

    @Test
    fun homeSizeParsingReadsWidthAndHeight() {
        // selectSize splits the px text at "*" into width and height, so "12*34" gives Size(12,
        // 34).
        val home = HomeFragment().apply { pxArray = arrayOf("12*34"); nameArray = arrayOf("n"); mmArray = arrayOf("m") }
        home.selectSize(0)
        assertEquals(Size(12, 34), CameraConfig.instance.sizeBean!!.pxSize)
        home.pxArray = arrayOf("1234")
        // With no "*", the split yields one part, so reading the height throws
        // IndexOutOfBoundsException. The AssertionError is not caught here, so it fails the test
        // if no exception is thrown.
        try {
            home.selectSize(0); throw AssertionError("no '*' must not parse")
        } catch (e: IndexOutOfBoundsException) {
        }
    }
}
