/*
 * Shows a captured ID photo on a chosen solid background and saves it at the configured pixel
 * size. initData takes an ImageBinder from the intent extras and blends the photo over a red, blue
 * or white background drawable on a GlobalScope coroutine. It then hands back to the UI thread,
 * where updatePreview sizes and fills the ImageView and closes the loading dialog. Saving first
 * offers a rewarded video while the GDT switch is on; PreviewRewardListener sets adClosed when
 * that video closes or fails, after which a save writes a scaled bitmap to a .jpg path and shows a
 * confirmation dialog. Dialogs are kept in LoadingDialog's shared dialog and contextRef fields, so
 * whichever dialog is stored there is the one updatePreview dismisses.
 */
package com.bratalia.idphoto.ui.preview

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import api.ttreward.Reward_API_TT

import com.dotools.umlibrary.UMPostUtils
import com.dtbus.ggs.KGSManager
import com.dtbus.ggs.NetWorkUtils
import com.bratalia.idphoto.base.BaseActivity
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.bean.ImageBgType
import com.bratalia.idphoto.bean.ImageBinder
import com.bratalia.idphoto.util.ImageStorage
import com.bratalia.idphoto.util.LoadingDialog
import com.bratalia.idphoto.util.ScreenScaler
import com.zhizz.bhwapp.R

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PreviewActivity : BaseActivity() {

    lateinit var toolbar: Toolbar
    lateinit var previewImage: ImageView
    lateinit var rinseText: TextView
    lateinit var pixelText: TextView
    lateinit var markText: TextView
    lateinit var saveButton: Button
    /**
     * Starts as the photo from the binder and is replaced by the blended result on the coroutine;
     * updatePreview shows it and a save scales it, so both read whatever the last assignment left.
     */
    var previewBitmap: Bitmap? = null

    /**
     * Null when no binder was passed, which is why onDestroy cancels it with a safe call.
     */
    var blendJob: Job? = null

    /**
     * Written by PreviewRewardListener in onClose or onError; once true, onSaveClick skips the
     * video prompt and saves directly.
     */
    var adClosed: Boolean = false

    val rewardApi: Reward_API_TT = Reward_API_TT.getInstance()

    /**
     * Defaults to WHITE and is overwritten by the binder's background choice before the blend
     * starts.
     */
    var bgType = ImageBgType.WHITE

    override fun getLayoutId(): Int {
        return R.layout.activity_preview
    }

    override fun initViews() {
        UMPostUtils.onEvent(applicationContext, "photo_preview_show")
        toolbar = findViewById(R.id.preToolbar)
        previewImage = findViewById(R.id.pre_img)
        rinseText = findViewById(R.id.pre_rinse_text)
        pixelText = findViewById(R.id.pre_pixel_text)
        saveButton = findViewById(R.id.pre_save)
        markText = findViewById(R.id.mark_text)

        toolbar.setNavigationOnClickListener { onBackClick() }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Both labels read sizeBean with !!, so CameraConfig must hold a chosen size before this
        // screen opens; for a 295 by 413 size the pixel label reads "295*413px".
        rinseText.text = CameraConfig.instance.sizeBean!!.mm
        pixelText.text = "${CameraConfig.instance.sizeBean!!.pxSize.width}*${CameraConfig.instance.sizeBean!!.pxSize.height}px"
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            // The photo arrives as a Binder under "preview_value"; without it no blend runs and
            // the save button gets no listener.
            val binder = bundle.getBinder("preview_value")
            if (binder != null) {
                LoadingDialog.showLoadingDialog(this, resources.getString(R.string.dialog_make))
                val imageBinder: ImageBinder = binder as ImageBinder
                previewBitmap = imageBinder.bitmap
                bgType = imageBinder.bgType
                // Every branch draws the background drawable at its decoded size from the top-left
                // corner, then the photo over it, into a new ARGB_8888 bitmap the size of the
                // photo, so transparent parts of the photo show the background.
                blendJob = GlobalScope.launch {
                    when (bgType) {
                        ImageBgType.RED -> {
                            val background: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.red_bg)
                            //合并位图
                            val result: Bitmap = Bitmap.createBitmap(previewBitmap!!.width, previewBitmap!!.height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(result)
                            //先绘制背景
                            canvas.drawBitmap(background, 0f, 0f, null)
                            //再绘制证件照
                            canvas.drawBitmap(previewBitmap!!, 0f, 0f, null)
                            canvas.save()
                            canvas.restore()
                            previewBitmap = result
                        }
                        ImageBgType.BLUE -> {
                            val background: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.blue_bg)
                            //合并位图
                            val result: Bitmap = Bitmap.createBitmap(previewBitmap!!.width, previewBitmap!!.height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(result)
                            //先绘制背景
                            canvas.drawBitmap(background, 0f, 0f, null)
                            //再绘制证件照
                            canvas.drawBitmap(previewBitmap!!, 0f, 0f, null)
                            canvas.save()
                            canvas.restore()
                            previewBitmap = result
                        }
                        ImageBgType.WHITE -> {
                            val background: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.white_bg)
                            //合并位图
                            val result: Bitmap = Bitmap.createBitmap(previewBitmap!!.width, previewBitmap!!.height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(result)
                            //先绘制背景
                            canvas.drawBitmap(background, 0f, 0f, null)
                            //再绘制证件照
                            canvas.drawBitmap(previewBitmap!!, 0f, 0f, null)
                            canvas.save()
                            canvas.restore()
                            previewBitmap = result
                        }
                    }
                    // View changes must happen on the UI thread, so the coroutine posts
                    // updatePreview there only after previewBitmap holds the blended bitmap.
                    runOnUiThread { updatePreview() }
                }

                saveButton.setOnClickListener { onSaveClick() }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        blendJob?.cancel()
    }

    private fun onBackClick() {
        this.finish()
    }

    private fun onSaveClick() {
        // The prompt path runs only while the GDT switch is on and no reward video has yet closed
        // or failed; otherwise the photo is saved at once.
        if (KGSManager.getKGStatus(KGSManager.GDT, this.applicationContext) && rewardApi != null && !adClosed) {
            if (NetWorkUtils.isNetworkAvailable(this.applicationContext)) {
                UMPostUtils.onEvent(applicationContext, "moti_video_ask_pop_show")
                val clickCallback = object : LoadingDialog.ClickCallback {
                    override fun onClick() {
                        // Stays disabled until PreviewRewardListener turns it back on in onClose
                        // or onError, so extra taps cannot start a second load.
                        saveButton.isEnabled = false
                        UMPostUtils.onEvent(applicationContext, "moti_video_play_click")
                        rewardApi.LoadTTReward(this@PreviewActivity, "YOUR_TT_APP_ID", "YOUR_TT_REWARD_CODE_ID", "1", "保存", 1, 1, false, 1,
                                false, PreviewRewardListener(this@PreviewActivity))
                    }
                }
                // Ask the user to watch a rewarded video before saving
                LoadingDialog.contextRef = WeakReference(this)
                // contextRef was just set to this activity, so the builder and the inflater both
                // use it.
                val context = LoadingDialog.contextRef!!.get()
                val builder = AlertDialog.Builder(context, R.style.MyDialogStyle)
                val view = LayoutInflater.from(LoadingDialog.contextRef!!.get()).inflate(R.layout.dialog_adv, null, false)
                view.findViewById<Button>(R.id.dialog_see_video)
                        .setOnClickListener { LoadingDialog.onConfirmClick(clickCallback, it) }
                // Storing the dialog in the shared field replaces any earlier reference held
                // there.
                LoadingDialog.dialog = builder.setView(view).create()
                LoadingDialog.dialog!!.setCanceledOnTouchOutside(false)
                // With both calls, neither the back key nor an outside tap closes the prompt.
                LoadingDialog.dialog!!.setCancelable(false)
                val attributes = LoadingDialog.dialog!!.window!!.attributes
                attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes.gravity = Gravity.CENTER
                LoadingDialog.dialog!!.window!!.attributes = attributes
                LoadingDialog.dialog!!.show()
            } else {
                Toast.makeText(this.applicationContext, "没有网络连接", Toast.LENGTH_SHORT).show()
            }
        } else {
            UMPostUtils.onEvent(applicationContext, "save_photo_click")
            // Hidden on the save path; nothing in this class shows it again.
            markText.visibility = View.GONE
            ImageStorage.createDirectory(ImageStorage.photoDirectory)
            // Names the file by the current time down to the second in six dot-separated fields,
            // so two saves within the same second produce the same filename.
            val date = SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(Date())
            val filename = ImageStorage.photoDirectory + "${date}.jpg"
            // Resizes to the configured pixel size with filtering, so a 600 by 800 preview with a
            // 295 by 413 size is written as 295 by 413.
            val scaledBitmap = Bitmap.createScaledBitmap(previewBitmap!!, CameraConfig.instance.sizeBean!!.pxSize.width, CameraConfig.instance.sizeBean!!.pxSize.height, true)
            // On a failed write the method stops before the media scan and the success dialog.
            if (!ImageStorage.saveBitmap(scaledBitmap, filename)) {
                Toast.makeText(this.applicationContext, "保存失败", Toast.LENGTH_SHORT).show()
                return
            }
            ImageStorage.scanMedia(this.applicationContext, filename)

            val saveClickListener = SavePhotoClickListener(this)
            // Tell the user the photo was saved
            LoadingDialog.contextRef = WeakReference(this)
            val context = LoadingDialog.contextRef!!.get()
            val builder = AlertDialog.Builder(context, R.style.MyDialogStyle)
            val view = LayoutInflater.from(LoadingDialog.contextRef!!.get()).inflate(R.layout.dialog_msg, null, false)
            val button = view.findViewById<Button>(R.id.dialog_msg_btn)
            val image = view.findViewById<ImageView>(R.id.dialog_msg_img)
            val text = view.findViewById<TextView>(R.id.dialog_msg_text)
            image.setImageResource(R.drawable.ic_save)
            text.text = resources.getString(R.string.save_success)
            button.text = resources.getString(R.string.confirm)
            button.setOnClickListener { LoadingDialog.onConfirmClick(saveClickListener, it) }
            LoadingDialog.dialog = builder.setView(view).create()
            // Unlike the video prompt, only outside taps are blocked here, so the back key can
            // still close this dialog.
            LoadingDialog.dialog!!.setCanceledOnTouchOutside(false)
            val attributes = LoadingDialog.dialog!!.window!!.attributes
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.CENTER
            LoadingDialog.dialog!!.window!!.attributes = attributes
            LoadingDialog.dialog!!.show()
        }
    }

    /**
     * Sizes the preview to the screen, shows the bitmap and closes the loading dialog.
     */
    private fun updatePreview() {
        // Sizes the view from the configured pixel size rather than from the bitmap's own size;
        // index 0 is used as width and index 1 as height.
        val screen: Array<Int> = ScreenScaler.getScaledSize(this.applicationContext, CameraConfig.instance.sizeBean!!.pxSize.width, CameraConfig.instance.sizeBean!!.pxSize.height)
        val params: ViewGroup.LayoutParams = previewImage.layoutParams
        params.width = screen[0]
        params.height = screen[1]
        previewImage.layoutParams = params

        previewImage.setImageBitmap(previewBitmap)
        try {
            // Closes whatever LoadingDialog.dialog holds, normally the loading dialog from
            // initData, and clears the field; the try keeps an exception from the dismiss from
            // escaping.
            if (LoadingDialog.dialog != null && LoadingDialog.dialog!!.isShowing) {
                LoadingDialog.dialog!!.dismiss()
                LoadingDialog.dialog = null
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }

    }
}
