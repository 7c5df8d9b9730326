/*
 * Robolectric tests with native graphics cover the photo editing flow. Each test draws a synthetic
 * photo, opens EditActivity on it and usually waits for the cut-out. The tests then check
 * cropping, background colours, smoothing, the preview step, dialogs, saving and the reward-video
 * gate. setUp calls TestSupport.serve and resets the size to one inch before every test, because
 * CameraConfig.instance is shared and some tests change it.
 */
package com.bratalia.idphoto

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.util.Size
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bratalia.idphoto.TestSupport.app
import com.bratalia.idphoto.TestSupport.waitFor
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.bean.ImageBgType
import com.bratalia.idphoto.bean.SizeNameBean
import com.bratalia.idphoto.bean.SizeType
import com.bratalia.idphoto.ui.edit.EditActivity
import com.bratalia.idphoto.ui.preview.PreviewActivity
import com.bratalia.idphoto.util.ImageStorage
import com.bratalia.idphoto.util.LoadingDialog
import com.bratalia.idphoto.util.ScreenScaler
import com.zhizz.bhwapp.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditJobsTest {

    @Before
    fun setUp() {
        TestSupport.serve()
        size(SizeType.ONE_INCH)
    }

    private fun size(type: SizeType) {
        // Size(295, 413) is the pixel target that the crop and the saved photo are checked
        // against.
        CameraConfig.instance.sizeBean = SizeNameBean("一寸", "25*35mm", Size(295, 413), null, type)
    }

    /** A person (dark oval) on a plain light background, larger than the size's pixels. */
    private fun edit(person: Boolean = true): EditActivity {
        val photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply {
            drawColor(Color.rgb(200, 220, 240))
            // The oval spans x 200 to 400 and y 200 to the bottom edge and is the only dark area;
            // with person false the picture has no subject at all.
            if (person) drawOval(200f, 200f, 400f, 800f, Paint().apply { color = Color.rgb(60, 40, 30) })
        }
        val file = File(app.cacheDir, "person.png")
        photo.compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        val intent = android.content.Intent(app, EditActivity::class.java).putExtra("path", file.path)
        return Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
    }

    private fun cutOut(): EditActivity = edit().also { e -> waitFor<Bitmap> { e.resultBitmap } }

    private fun dialogText() = LoadingDialog.dialog!!.findViewById<TextView>(R.id.dialog_wait_message).text.toString()

    @Test
    fun editLoadsCropsAndShowsTheCutOut() {
        val edit = cutOut()
        val crop = edit.cropBitmap!!
        assertEquals(295 to 413, crop.width to crop.height)
        // Point (5, 5) lies in the light background and must be fully transparent, while the test
        // expects (147, 300) to fall on the subject and be opaque.
        assertEquals(0, Color.alpha(crop.getPixel(5, 5)))
        assertEquals(255, Color.alpha(crop.getPixel(147, 300)))
        assertSame(crop, (edit.previewImage.drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun aReplyWithoutForegroundShowsTheWarning() {
        val edit = edit(person = false)
        // Without the dark oval there is no foreground, so the error_make_img warning appears and
        // resultBitmap stays null.
        waitFor { LoadingDialog.dialog?.takeIf { dialogText() == app.getString(R.string.error_make_img) } }
        assertEquals(null, edit.resultBitmap)
    }

    @Test
    fun backgroundColoursFollowTheChoiceAndSomeSizesForceWhite() {
        val edit = cutOut()
        // RadioGroup.check calls the change listener at once, so bgType and the preview background
        // can be read straight after.
        edit.colorGroup.check(R.id.rad_red)
        assertEquals(ImageBgType.RED, edit.bgType)
        assertEquals(app.getColor(R.color.image_color_red), (edit.previewImage.background as ColorDrawable).color)
        edit.colorGroup.check(R.id.rad_blue)
        assertEquals(ImageBgType.BLUE, edit.bgType)

        // The new size takes effect in the activity created next; for a passport the colour row is
        // hidden and the background stays white.
        size(SizeType.PASSPORT)
        val passport = cutOut()
        assertEquals(View.GONE, passport.selectBgLayout.visibility)
        assertEquals(ImageBgType.WHITE, passport.bgType)
    }

    @Test
    fun smoothingAboveZeroChangesThePixelsAndZeroKeepsTheCrop() {
        val edit = cutOut()
        // Setting progress alone does not call onStopTrackingTouch, so the test takes the listener
        // from the shadow and calls it as a release would.
        val listener = shadowOf(edit.seekBar).onSeekBarChangeListener
        edit.seekBar.progress = 80
        listener.onStopTrackingTouch(edit.seekBar)
        // Waits until the result is a new bitmap, not the crop itself, and is also the one
        // displayed.
        val smooth = waitFor { edit.resultBitmap?.takeIf { it !== edit.cropBitmap && (edit.previewImage.drawable as BitmapDrawable).bitmap === it } }
        val before = IntArray(295 * 413).also { edit.cropBitmap!!.getPixels(it, 0, 295, 0, 0, 295, 413) }
        val after = IntArray(295 * 413).also { smooth.getPixels(it, 0, 295, 0, 0, 295, 413) }
        assertTrue(!before.contentEquals(after))

        // Two quick releases smooth one at a time, each as the single one did.
        listener.onStopTrackingTouch(edit.seekBar)
        // The first job is kept because the second release replaces processJob; joining both makes
        // the comparison wait until both jobs have ended.
        val first = edit.processJob!!
        listener.onStopTrackingTouch(edit.seekBar)
        runBlocking { first.join(); edit.processJob!!.join() }
        assertTrue(smooth.sameAs(edit.resultBitmap))

        edit.seekBar.progress = 0
        listener.onStopTrackingTouch(edit.seekBar)
        // At progress 0 the result is the crop object itself, with no smoothed copy.
        waitFor { edit.resultBitmap?.takeIf { it === edit.cropBitmap } }
    }

    @Test
    fun nextWarnsWithoutAResultAndOtherwiseOpensTheCompositedPreview() {
        val early = edit()
        // early has not finished its cut-out, so next shows the warning instead of opening the
        // preview.
        shadowOf(early).clickMenuItem(R.id.menu_next)
        assertEquals("图片制作出错 请返回重试", dialogText())

        val edit = cutOut()
        edit.colorGroup.check(R.id.rad_red)
        shadowOf(edit).clickMenuItem(R.id.menu_next)
        // Robolectric only records the started activity, so the preview is built by hand from the
        // recorded intent.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(edit).nextStartedActivityForResult.intent).setup().get()
        val shown = waitFor { preview.previewBitmap?.takeIf { it !== edit.resultBitmap && preview.previewImage.drawable != null } }
        // The transparent corner now shows the red background, expected as rgb(217, 0, 27), while
        // the opaque subject pixel keeps its cut-out colour.
        assertEquals(Color.rgb(217, 0, 27), shown.getPixel(5, 5))
        assertEquals(edit.resultBitmap!!.getPixel(147, 300), shown.getPixel(147, 300))
        assertEquals("25*35mm", preview.rinseText.text)
        assertEquals("295*413px", preview.pixelText.text)
    }

    @Test
    fun aNewDialogClosesTheOneBeforeAndOutlivesAWarningsTimer() {
        val edit = cutOut()
        LoadingDialog.showLoadingDialog(edit, "loading")
        val first = LoadingDialog.dialog!!
        LoadingDialog.showWarningDialog(edit, "warning")
        assertFalse(first.isShowing)
        LoadingDialog.showLoadingDialog(edit, "loading")
        val loading = LoadingDialog.dialog!!
        // Moving the main looper two seconds ahead fires whatever timer the warning set; the later
        // loading dialog must still be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(loading.isShowing)
    }

    private fun preview(edit: EditActivity): PreviewActivity {
        shadowOf(edit).clickMenuItem(R.id.menu_next)
        // peek leaves the request queued, so the save test can later take it with
        // nextStartedActivityForResult and send the result back to the edit screen.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(edit).peekNextStartedActivityForResult().intent).setup().get()
        waitFor { preview.previewImage.drawable }
        return preview
    }

    private fun saved() = File(ImageStorage.photoDirectory).listFiles().orEmpty().toList()

    @Test
    fun saveWritesTheScaledPhotoAndClosesBothScreens() {
        val edit = cutOut()
        val preview = preview(edit)
        val before = saved()
        preview.saveButton.performClick()
        val file = (saved() - before).single()
        val photo = file.inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(295 to 413, photo.width to photo.height)
        assertEquals(listOf(file.path), ShadowMediaScannerConnection.getSavedPaths().toList())
        val dialog = LoadingDialog.dialog!!
        assertEquals(app.getString(R.string.save_success), dialog.findViewById<TextView>(R.id.dialog_msg_text).text)
        dialog.findViewById<Button>(R.id.dialog_msg_btn).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        assertTrue(preview.isFinishing)
        val request = shadowOf(edit).nextStartedActivityForResult
        // Delivering RESULT_OK for the preview request is what makes the edit screen finish as
        // well.
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(edit.isFinishing)
    }

    @Test
    fun withTheGdtSwitchTheFirstSaveAsksForTheRewardVideo() {
        app.getSharedPreferences("kgs_switch", Context.MODE_PRIVATE).edit().putBoolean("GDT", true).commit()
        val preview = preview(cutOut())
        val before = saved().size
        preview.saveButton.performClick()
        // With the switch on, the first click saves nothing and offers the video instead.
        assertEquals(before, saved().size)
        LoadingDialog.dialog!!.findViewById<Button>(R.id.dialog_see_video).performClick()
        assertTrue(!preview.saveButton.isEnabled)
        // The video step goes through a second alert dialog, told apart from LoadingDialog.dialog.
        // Pressing its positive button and idling the main looper lets the callbacks run, after
        // which adClosed is set and the button is enabled again.
        val video = waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && it !== LoadingDialog.dialog } }
        video.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(preview.adClosed && preview.saveButton.isEnabled)
        preview.saveButton.performClick()
        assertEquals(before + 1, saved().size)
    }

    @Test
    fun withTheGdtSwitchAndNoNetworkNothingIsSaved() {
        app.getSharedPreferences("kgs_switch", Context.MODE_PRIVATE).edit().putBoolean("GDT", true).commit()
        val preview = preview(cutOut())
        // With no active network the save stops at the no-network toast and no file is written.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val before = saved().size
        preview.saveButton.performClick()
        assertEquals("没有网络连接", ShadowToast.getTextOfLatestToast())
        assertEquals(before, saved().size)
    }

    @Test
    fun scaledSizeGrowsOnlyWhenTheScreenHoldsItTwiceAndThreeTimes() {
        // 100 by 100 grows 1.5 times to 150 by 150, while 295 by 413 shrinks to 236 by 330, about
        // 0.8 of each side.
        assertArrayEquals(arrayOf(150, 150), ScreenScaler.getScaledSize(app, 100, 100))
        assertArrayEquals(arrayOf(236, 330), ScreenScaler.getScaledSize(app, 295, 413))
    }
}
