/*
 * Runs the photo edit screen. It loads the image from the intent, scales it to the configured
 * pixel size, center-crops it, shows it and starts background segmentation when the network is
 * available. Each release of the seek bar runs a BeautySmoothTask. The background buttons only
 * recolor the preview and set bgType, and the next action hands resultBitmap and bgType to
 * PreviewActivity. Segmentation and smoothing coroutines both write processJob. onDestroy frees
 * the shared AmniXSkinSmooth data under its class lock and clears the singleton.
 */
package com.bratalia.idphoto.ui.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.amnix.skinsmoothness.AmniXSkinSmooth
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dotools.umlibrary.UMPostUtils
import com.dtbus.ggs.NetWorkUtils
import com.bratalia.idphoto.base.BaseActivity
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.bean.ImageBgType
import com.bratalia.idphoto.bean.ImageBinder
import com.bratalia.idphoto.bean.SizeType
import com.bratalia.idphoto.ui.preview.PreviewActivity
import com.bratalia.idphoto.util.LoadingDialog
import com.bratalia.idphoto.util.ScreenScaler
import com.bratalia.idphoto.view.ColorGroup
import com.zhizz.bhwapp.R

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EditActivity : BaseActivity() {
    lateinit var toolbar: Toolbar
    lateinit var previewImage: ImageView
    lateinit var seekBar: SeekBar
    lateinit var selectBgLayout: LinearLayout
    lateinit var colorGroup: ColorGroup
    /**
     * Set from the "path" extra; if non-empty, that file is deleted in onDestroy.
     */
    var imagePath: String? = null
    /**
     * Center crop at the configured pixel size. It stays null until loading succeeds, so
     * background clicks change nothing before then.
     */
    var cropBitmap: Bitmap? = null
    /**
     * Handed to PreviewActivity. While null, the next action shows a warning instead.
     * BeautySmoothTask writes it from a background coroutine.
     */
    var resultBitmap: Bitmap? = null
    /**
     * Captured once in init, so this activity keeps its instance even after
     * AmniXSkinSmooth.instance is reset by another activity's onDestroy.
     */
    val skinSmooth: AmniXSkinSmooth
    var bgType: ImageBgType = ImageBgType.WHITE
    /**
     * Matched in onActivityResult so that a RESULT_OK from the preview closes this screen.
     */
    var previewRequestCode = 22
    /**
     * Holds only the most recently launched coroutine. Earlier segmentation or smoothing jobs are
     * not kept, so onDestroy can cancel just this one.
     */
    var processJob: Job? = null

    init {
        // Shared smoothing instance, created on first use
        if (AmniXSkinSmooth.instance == null) {
            AmniXSkinSmooth.instance = AmniXSkinSmooth()
        }
        skinSmooth = AmniXSkinSmooth.instance
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit
    }

    override fun initViews() {
        UMPostUtils.onEvent(applicationContext, "editpage_show")
        toolbar = findViewById(R.id.editToolbar)
        previewImage = findViewById(R.id.pre_img)
        seekBar = findViewById(R.id.seekBar)
        selectBgLayout = findViewById(R.id.select_bg_layout)
        colorGroup = findViewById(R.id.cg_select)

        toolbar.title = ""
        setSupportActionBar(toolbar)

        // The navigation icon closes the screen without setting a result.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun initData() {

        // checkedId is ignored and colorGroup.btnId is read instead. Ids other than the three
        // listed leave the background and bgType unchanged.
        colorGroup.setOnCheckedChangeListener { _, checkedId ->
            if (cropBitmap != null) {
                when (colorGroup.btnId) {
                    R.id.rad_white -> {
                        previewImage.setBackgroundColor(
                            ContextCompat.getColor(
                                applicationContext, R.color.image_color_white
                            )
                        )
                        bgType = ImageBgType.WHITE
                    }
                    R.id.rad_red -> {
                        previewImage.setBackgroundColor(
                            ContextCompat.getColor(
                                applicationContext, R.color.image_color_red
                            )
                        )
                        bgType = ImageBgType.RED
                    }
                    R.id.rad_blue -> {
                        previewImage.setBackgroundColor(
                            ContextCompat.getColor(
                                applicationContext, R.color.image_color_blue
                            )
                        )
                        bgType = ImageBgType.BLUE
                    }
                }
            }
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Smoothing starts on release only, not on each progress change. Every release
            // launches a new task on GlobalScope and replaces processJob, so tasks can overlap and
            // are ordered only by the lock inside BeautySmoothTask.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                processJob = GlobalScope.launch {
                    BeautySmoothTask(this@EditActivity, seekBar).execute()
                }
            }

        })

        // A non-null path extra wins; otherwise the uri extra is parsed. Both loads request the
        // configured pixel size from Glide and pass the bitmap to processBitmap.
        imagePath = intent.getStringExtra("path")
        if (imagePath != null) {
            Glide.with(applicationContext)
                .asBitmap()
                .load(imagePath)
                .override(CameraConfig.instance.sizeBean!!.pxSize.width, CameraConfig.instance.sizeBean!!.pxSize.height)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        processBitmap(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Toast.makeText(applicationContext, "加载图片失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } else {
            Glide.with(applicationContext)
                .asBitmap()
                .load(Uri.parse(intent.getStringExtra("uri")))
                .override(CameraConfig.instance.sizeBean!!.pxSize.width, CameraConfig.instance.sizeBean!!.pxSize.height)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        processBitmap(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Toast.makeText(applicationContext, "加载图片失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // resultBitmap and bgType are packed into an ImageBinder and placed in the bundle with
            // putBinder.
            R.id.menu_next -> {
                if (resultBitmap != null) {
                    val intent = Intent(this, PreviewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putBinder("preview_value", ImageBinder(resultBitmap!!, bgType))
                    intent.putExtras(bundle)
                    startActivityForResult(intent, previewRequestCode)
                } else LoadingDialog.showWarningDialog(this@EditActivity, "图片制作出错 请返回重试")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a path source is deleted; an image loaded from the uri extra is left alone.
        imagePath?.let {
            if (!TextUtils.isEmpty(it)) File(it).delete()
        }
        // The last launched job is cancelled before the shared smoothing reference is cleared.
        // Cancelling does not stop smoothing already under way, so the data is freed under its
        // lock, once that smoothing is done.
        processJob?.cancel()
        synchronized(AmniXSkinSmooth::class.java) {
            skinSmooth.freeBitmap()
            skinSmooth.unInitSdk()
        }
        // Cleared so that the next EditActivity creates a fresh instance in init, since unInitSdk
        // has just run on this one.
        AmniXSkinSmooth.instance = null
    }

    override fun onResume() {
        super.onResume()
        // Analytics resume and pause calls are paired with the activity lifecycle.
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    /**
     * Offsets center the crop. For example, a 600x800 bitmap with a 300x400 size gives x = 300 -
     * 150 = 150 and y = 400 - 200 = 200. The bitmap must be at least the configured size in each
     * dimension, because createBitmap rejects a region that reaches outside it.
     */
    private fun processBitmap(bitmap: Bitmap) {
        val x = bitmap.width / 2 - (CameraConfig.instance.sizeBean!!.pxSize.width) / 2
        val y = bitmap.height / 2 - (CameraConfig.instance.sizeBean!!.pxSize.height) / 2
        cropBitmap = Bitmap.createBitmap(
            bitmap, x, y,
            CameraConfig.instance.sizeBean!!.pxSize.width, CameraConfig.instance.sizeBean!!.pxSize.height
        )
        if (cropBitmap != null) {
            // The preview view is sized to the configured size as scaled by ScreenScaler, with
            // index 0 taken as the width and 1 as the height.
            val params = previewImage.layoutParams
            val sizes = ScreenScaler.getScaledSize(
                applicationContext,
                CameraConfig.instance.sizeBean!!.pxSize.width,
                CameraConfig.instance.sizeBean!!.pxSize.height
            )
            params.width = sizes[0]
            params.height = sizes[1]
            previewImage.layoutParams = params
            previewImage.setImageBitmap(cropBitmap)

            // Passport, driving license and ID card sizes force a white background and hide the
            // color picker. Other sizes keep the picker and the current bgType.
            when (CameraConfig.instance.sizeBean!!.sizeType) {
                SizeType.PASSPORT, SizeType.DRIVING_LICENSE, SizeType.ID_CARD -> {
                    selectBgLayout.visibility = View.GONE
                    previewImage.setBackgroundColor(
                        ContextCompat.getColor(
                            applicationContext, R.color.image_color_white
                        )
                    )
                    bgType = ImageBgType.WHITE
                }
                else -> {
                }
            }

            // Segmentation is requested only with a network connection, after the loading dialog
            // is shown. Without one, only a warning appears and no segmentation starts.
            if (NetWorkUtils.isNetworkAvailable(applicationContext)) {
                val selectSizeText = resources.getString(R.string.dialog_make)
                LoadingDialog.showLoadingDialog(this@EditActivity, selectSizeText)
                processJob = GlobalScope.launch {
                    ForegroundSegmentTask.requestSegmentation(this@EditActivity)
                }
            } else {
                val message = resources.getString(R.string.error_network)
                LoadingDialog.showWarningDialog(this@EditActivity, message)
            }

        } else {
            val warningStr = resources.getString(R.string.load_img_network)
            LoadingDialog.showWarningDialog(this@EditActivity, warningStr)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for the preview request closes this screen. Any other result returns
        // here so the user can keep editing.
        if (requestCode == previewRequestCode && resultCode == Activity.RESULT_OK){
            finish()
        }
    }
}
