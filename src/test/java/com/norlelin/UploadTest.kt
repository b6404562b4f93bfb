/*
 * Drives UploadActivity from the home screen's center entry through picking media, choosing a
 * cover, filling the fields and uploading. It then checks the stored keys against the oss store
 * after the home list reloads. A second test checks the order in which the form rejects missing
 * input, a failed oss upload and a lone video. A third checks how signed urls are cached in the
 * image table by key, size and expiry time.
 */
package com.norlelin

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.norlelin.base.common.expands.getSignedUrl
import com.norlelin.database.ImageEntity
import com.norlelin.database.imageDao
import com.norlelin.stubs.StandIns
import com.norlelin.ui.HomeActivity
import com.norlelin.ui.HomeFragment
import com.norlelin.ui.upload.UploadActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class UploadTest : AppTestBase() {
    private fun UploadActivity.field(id: Int) = findViewById<EditText>(id)

    /**
     * Looks up the checkbox for a grid position by its tag. first() throws if no cell carries that
     * tag yet, which is why the grid is awaited until three cells are tagged.
     */
    private fun UploadActivity.checkbox(index: Int) = ivCbMapping.values.first { it.tag == index }

    @Test
    fun `an uploader picks photos and a video, sets a cover, uploads them and the home list reloads`() {
        login(UPLOADER)
        val home = start<HomeActivity>()
        val list = (home.fragmentList[0] as HomeFragment).videoList
        waitFor("the home list") { list.size == 10 }
        val entry = home.findViewById<View>(R.id.iv_center_icon)
        assertEquals(View.VISIBLE, entry.visibility)
        entry.tap()
        // peek leaves the intent queued. It is kept so the upload's result can be delivered back
        // to home later.
        val toUpload = shadowOf(home).peekNextStartedActivityForResult().intent
        val upload = next<UploadActivity>()

        listOf("lake.png", "hill.png").forEach { addMedia(it) }
        addMedia("tide.mp4", "video/mp4")
        upload.findViewById<View>(R.id.btn_choose_photos).tap()
        pickInAlbum(0, 1, 2)
        waitFor("the grid") { upload.ivCbMapping.values.count { it.tag != null } == 3 }
        assertEquals(listOf("lake.png", "hill.png", "tide.mp4"), upload.chosenPhotos.value!!.map { it.name })

        val cover = upload.findViewById<View>(R.id.btn_choose_photo_cover)
        cover.tap()
        // With nothing checked, the cover button only toasts.
        assertEquals("请选择一张作为封面!", lastToast())
        // Checking the video, index 2, alone is refused as a cover, because the cover must be an
        // image.
        upload.checkbox(2).performClick()
        cover.tap()
        assertEquals("请选择一个图片作为封面!", lastToast())
        upload.checkbox(0).performClick()
        // idle() runs first, since the video's box is expected to be unchecked only after checking
        // image 0 has taken effect. One box is checked at a time.
        idle()
        assertFalse(upload.checkbox(2).isChecked)
        cover.tap()
        assertEquals(0, upload.chosenPhotosCoverIndex)

        upload.field(R.id.et_title).setText("湖山潮")
        upload.field(R.id.et_author).setText("澳小西")
        upload.field(R.id.et_introduce).setText("一湖一山一潮")
        upload.findViewById<View>(R.id.btn_confirm).tap()
        waitFor("the upload") { lastToast() == "上传成功!" }
        assertTrue(upload.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(upload).resultCode)

        shadowOf(home).receiveResult(toUpload, Activity.RESULT_OK, null)
        waitFor("the reload") { list.firstOrNull()?.title == "湖山潮" }
        // The url is a comma-joined list with the video first and then the pictures. lake.png,
        // picked first and chosen as the cover, ends up at index 2, and coverImg names that same
        // key.
        val keys = list[0].url!!.split(',')
        assertEquals(3, keys.size)
        assertTrue(keys[0], keys[0].startsWith("aoxs/videos/") && keys[0].endsWith("tide.mp4"))
        assertTrue(keys.drop(1).all { it.startsWith("aoxs/pictures/") })
        assertTrue(keys[2], keys[2].endsWith("lake.png"))
        assertEquals(keys[2], list[0].coverImg)
        keys.forEach { assertNotNull(it, oss.get(StandIns.BUCKET, it)) }
    }

    @Test
    fun `submitting asks for a title, an author and photos, stops when an item fails to upload, and takes a lone video with no cover`() {
        val upload = start<UploadActivity>()
        val confirm = upload.findViewById<View>(R.id.btn_confirm)
        // The checks run title, then author, then media, and each tap stops at the first one that
        // is empty.
        confirm.tap()
        assertEquals("请输入标题!", lastToast())
        upload.field(R.id.et_title).setText("标题")
        confirm.tap()
        assertEquals("请输入作者!", lastToast())
        upload.field(R.id.et_author).setText("作者")
        confirm.tap()
        assertEquals("请选择图片", lastToast())

        addMedia("lake.png")
        upload.findViewById<View>(R.id.btn_choose_photos).tap()
        pickInAlbum(0)
        waitFor("the photo") { upload.chosenPhotos.value!!.size == 1 }
        // With the oss store stopped, the upload fails, the failure toast shows and the screen
        // stays open.
        oss.stop()
        confirm.tap()
        waitFor("the failed upload") { lastToast() == "上传失败,请稍候重试! " }
        assertFalse(upload.isFinishing)

        // setUp and a new login restore the backends for the lone-video case, which needs no
        // cover.
        setUp()
        login(UPLOADER)
        val video = start<UploadActivity>()
        video.field(R.id.et_title).setText("潮")
        video.field(R.id.et_author).setText("作者")
        addMedia("tide.mp4", "video/mp4")
        video.findViewById<View>(R.id.btn_choose_photos).tap()
        pickInAlbum(0)
        waitFor("the video") { video.chosenPhotos.value!!.size == 1 }
        video.findViewById<View>(R.id.btn_confirm).tap()
        waitFor("a video uploaded with no cover") { lastToast() == "上传成功!" }
    }

    @Test
    fun `signed urls are cached per key and size until they expire, and the upload screen clears expired ones`() {
        // now is taken once, so every expiry below is compared with the same instant.
        val now = System.currentTimeMillis()
        runBlocking {
            // Sizes 0, 0 add an x-oss-process resize to width 640 and height 360. Sizes -1, -1 add
            // no processing.
            val fitted = getSignedUrl("aoxs/pictures/r1a.png", 0, 0)
            assertTrue(fitted, fitted.startsWith("${oss.endpoint}/aoxs/aoxs/pictures/r1a.png?"))
            assertTrue(fitted, "x-oss-process=image/resize%2Cm_lfit%2Cw_640%2Ch_360" in fitted)
            // A second call with the same key and size must return the identical string, as the
            // cache hit the test name describes.
            assertEquals(fitted, getSignedUrl("aoxs/pictures/r1a.png", 0, 0))
            assertFalse("x-oss-process" in getSignedUrl("aoxs/pictures/r1a.png", -1, -1))

            // A row expiring at now still loads at now, while one expiring at now - 1 does not, so
            // a row is live while its expiry is not before the query time. deleteAllExpired(now)
            // keeps the first row and removes the second, which is then missing even at now - 2.
            imageDao.insert(ImageEntity("k", 1, 1, now, "due now"))
            imageDao.insert(ImageEntity("k", 2, 2, now - 1, "expired"))
            assertEquals("due now", imageDao.loadImageUrl("k", 1, 1, now))
            assertNull(imageDao.loadImageUrl("k", 2, 2, now))
            imageDao.deleteAllExpired(now)
            assertEquals("due now", imageDao.loadImageUrl("k", 1, 1, now))
            assertNull(imageDao.loadImageUrl("k", 2, 2, now - 2))
        }
        // By the time the screen runs, the clock is past now, so the row due at now counts as
        // expired. Opening UploadActivity is expected to delete it, and the lookup at now then
        // gives null.
        start<UploadActivity>()
        waitFor("the expired rows to go") { runBlocking { imageDao.loadImageUrl("k", 1, 1, now) } == null }
    }
}
