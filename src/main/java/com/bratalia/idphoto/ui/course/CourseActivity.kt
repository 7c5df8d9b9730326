/*
 * Shows the details of the ID photo size held in the shared CameraConfig singleton and lets the
 * user continue by picking a gallery image or taking a photo. Both buttons go through
 * checkPermissions first. A picked image's URI is passed as the "uri" extra to EditActivity, and
 * the camera button opens CameraActivity. After either hand-off this screen finishes. Analytics
 * pause and resume calls follow the activity lifecycle.
 */
package com.bratalia.idphoto.ui.course

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.dtbus.ggs.NetWorkUtils
import com.dotools.umlibrary.UMPostUtils
import com.bratalia.idphoto.AppPermissions
import com.bratalia.idphoto.base.BaseActivity
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.ui.camera.CameraActivity
import com.bratalia.idphoto.ui.edit.EditActivity
import com.bratalia.idphoto.util.LoadingDialog
import com.tools.permissions.library.DOPermissions
import com.zhizz.bhwapp.R

/**
 * 证件照制作教程
 */
class CourseActivity : BaseActivity(), DOPermissions.DOPermissionsCallbacks {
    override fun getLayoutId(): Int = R.layout.activity_course
    private lateinit var title: TextView
    private lateinit var rinseSize: TextView
    private lateinit var pixelSize: TextView
    private lateinit var otherDesc: TextView
    private lateinit var album: Button
    private lateinit var photograph: Button
    private lateinit var toolbar: Toolbar

    /**
     * Request code for the image picker; onActivityResult ignores results that carry any other
     * code.
     */
    val REQUEST_CODE_PICK_IMAGE = 1
    override fun initViews() {
        title = findViewById(R.id.course_title)
        toolbar = findViewById(R.id.courseToolbar)
        rinseSize = findViewById(R.id.rinse_text)
        pixelSize = findViewById(R.id.pixel_text)
        otherDesc = findViewById(R.id.other_text)
        album = findViewById(R.id.album) //相册制作
        photograph = findViewById(R.id.photograph) //拍照制作
        // An empty title keeps the toolbar blank, since the size name is shown in the course_title
        // view instead.
        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { v: View? -> onBackClick(v) }
    }

    //权限校验 需要包涵网络和读写
    fun checkPermissions(): Boolean {
        if (NetWorkUtils.isNetworkAvailable(applicationContext)) {
            // On API 23 and later, if any of the three permissions is missing, the set from
            // AppPermissions.requiredPermissions() is requested with code 128 and false is
            // returned, so the user must tap again after granting. Below API 23 this returns true.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !DOPermissions.getInstance()
                    .hasPermission(this,
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA")
            ) {
                DOPermissions.getInstance().requestPermissions(
                    this, "需要开启必要权限", 128, *AppPermissions.requiredPermissions()
                )
                false
            } else {
                true
            }
        } else {
            // Without a network, no permission check happens; the network error dialog is
            // shown and the click is refused.
            LoadingDialog.showWarningDialog(this, resources.getString(R.string.error_network))
            return false
        }
    }

    private fun onAlbumClick(v: View) {
        if (checkPermissions()) {
            UMPostUtils.onEvent(applicationContext, "sizedetail_select_from_album")
            try {
                val intent = Intent()
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    intent.action = Intent.ACTION_PICK
                } else {
                    intent.action = Intent.ACTION_GET_CONTENT
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                }
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                val chooseIntent = Intent.createChooser(intent, "选择文件")
                startActivityForResult(chooseIntent, REQUEST_CODE_PICK_IMAGE)
            } catch (e: Exception) {
                Toast.makeText(this@CourseActivity, "选择图片失败了", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves this screen as it is. On RESULT_OK the returned intent is
        // assumed non-null, and the !! throws if it is not.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            val filePath = data!!.data
            val intent = Intent(applicationContext, EditActivity::class.java)
            intent.putExtra("uri", filePath.toString())
            startActivity(intent)
            // Finishing here means Back from the editor does not return to this screen.
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with onActivityResume below for analytics session tracking.
        UMPostUtils.onActivityPause(this@CourseActivity)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the system result to DOPermissions, whose callbacks this activity implements
        // below.
        DOPermissions.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this@CourseActivity)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // CameraConfig.instance.sizeBean must be set before this screen opens, because every !!
        // here throws if it is null.
        rinseSize.text = CameraConfig.instance.sizeBean!!.mm
        // Builds the pixel label, e.g. width 295 and height 413 give "295*413px".
        pixelSize.text =
            "" + CameraConfig.instance.sizeBean!!.pxSize.width + "*" + CameraConfig.instance.sizeBean!!.pxSize.height + "px"
        val sizeDesc = CameraConfig.instance.sizeBean!!.sizeDesc
        // A null or empty description leaves the layout's default text in place.
        if (sizeDesc != null && sizeDesc.isNotEmpty()) {
            otherDesc.text = CameraConfig.instance.sizeBean!!.sizeDesc
        }
        title.text = CameraConfig.instance.sizeBean!!.name
        // The buttons are wired only here, so they do nothing until initData has run.
        album.setOnClickListener { v: View -> onAlbumClick(v) }
        photograph.setOnClickListener { v: View -> onPhotographClick(v) }
    }

    private fun onPhotographClick(v: View) {
        if (checkPermissions()) {
            UMPostUtils.onEvent(applicationContext, "sizedetail_shot")
            startActivity(Intent(applicationContext, CameraActivity::class.java))
            // The camera path also finishes this screen, so Back from the camera does not return
            // here.
            finish()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // The success toast appears only when all three permissions are now held. A partial grant
        // shows nothing here.
        if (DOPermissions.getInstance().hasPermission(
                this,
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
            )) {
            Toast.makeText(this@CourseActivity, "获取权限成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Any denial only shows a toast. The next button tap asks again through checkPermissions.
        Toast.makeText(this@CourseActivity, "获取权限失败", Toast.LENGTH_SHORT).show()
    }
}
