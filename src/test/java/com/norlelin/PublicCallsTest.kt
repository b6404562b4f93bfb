/*
 * Checks calls made from outside the screens: uploadPic with its callbacks and waiting dialog,
 * OSS.getObjectCor, NotificationHelper and the reserved activities. The upload and object checks
 * run against the inherited backend and oss store, comparing the bytes stored in StandIns.BUCKET
 * with the bytes written locally.
 */
package com.norlelin

import android.app.NotificationManager
import android.content.Context
import android.view.ViewGroup
import android.view.WindowManager
import com.norlelin.base.common.OSS
import com.norlelin.net.getObjectCor
import com.norlelin.net.uploadPic
import com.norlelin.notification.NotificationHelper
import com.norlelin.reserved.ReservedActivity1
import com.norlelin.reserved.ReservedActivity2
import com.norlelin.reserved.ReservedActivity3
import com.norlelin.stubs.StandIns
import com.norlelin.ui.HomeActivity
import com.norlelin.ui.me.LicenseActivity
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowKeyguardManager

class PublicCallsTest : AppTestBase() {
    @Test
    fun `uploadPic posts each file in order and hands every url on, or reports a failure, and closes its dialog on an empty list`() {
        start<LicenseActivity>()
        val dir = File(app.cacheDir, "pics").apply { mkdirs() }
        // Each file holds StandIns.png of its own name, so the bytes expected under each returned
        // url can be rebuilt from the file name alone.
        val files = listOf("one", "two").map { File(dir, "$it.png").apply { writeBytes(StandIns.png(it)) } }
        var urls: Array<String>? = null
        uploadPic {
            this.files = files.toTypedArray()
            onSuccess { urls = it }
        }
        waitFor("the upload") { urls != null }
        assertEquals(2, urls!!.size)
        // urls[i] is matched with files[i], which also checks that the urls come back in the order
        // the files were given.
        files.forEachIndexed { i, f -> assertArrayEquals(StandIns.png(f.nameWithoutExtension), oss.get(StandIns.BUCKET, urls!![i])) }

        var failure: String? = null
        uploadPic {
            // This file is never written, so posting it must end in onFail with the upload failure
            // message rather than in onSuccess.
            this.files = arrayOf(File(dir, "missing.png"))
            onSuccess { urls = it }
            onFail { failure = it }
        }
        waitFor("the failure") { failure != null }
        assertEquals("图片上传失败,请重试", failure)

        // A success status whose body is no JSON is a failure too.
        failure = null
        backend.stop()
        // After the backend stops, a plain server takes its port and answers every request with
        // status 200 and an HTML body. It reads the request body fully before replying.
        val page = HttpServer.create(InetSocketAddress("127.0.0.1", backend.port), 0).apply {
            createContext("/") { it.requestBody.readBytes(); it.sendResponseHeaders(200, 0); it.responseBody.use { o -> o.write("<html></html>".toByteArray()) } }
            start()
        }
        uploadPic {
            this.files = arrayOf(File(dir, "three.png").apply { writeBytes(StandIns.png("three")) })
            onFail { failure = it }
        }
        // The server is stopped in finally, so a timed-out wait does not leave the port held.
        try {
            waitFor("the failure") { failure != null }
        } finally {
            page.stop(0)
        }

        // With no files there is nothing to post. The latest dialog is taken right after the call
        // and must close by itself.
        uploadPic { this.files = emptyArray() }
        val waiting = ShadowDialog.getLatestDialog()
        waitFor("the dialog to close") { !waiting.isShowing }
    }

    @Test
    fun `getObjectCor returns the object's stream, or null with a toast when it is missing`() {
        // A missing key gives null instead of a stream, and a toast is expected in its place.
        val stream = onMain { OSS.getObjectCor("aoxs/pictures/r1a.png") }
        assertArrayEquals(oss.get(StandIns.BUCKET, "aoxs/pictures/r1a.png"), stream!!.readBytes())
        assertNull(onMain { OSS.getObjectCor("aoxs/pictures/none.png") })
        waitFor("the toast") { lastToast() != null }
    }

    @Test
    fun `a notification goes out on its channel with the text, and its tap opens the app`() {
        NotificationHelper.notify(text = "该看新照片了")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The shadow returns what was posted under notification id 1. Its channel, text and tap
        // intent are then read from it.
        val sent = shadowOf(manager).getNotification(1)
        assertEquals("hahaha", sent.channelId)
        assertEquals("该看新照片了", shadowOf(sent).contentText)
        assertEquals(HomeActivity::class.java.name, shadowOf(sent.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun `the reserved screens open, the first with its layout over the lock screen until it is gone`() {
        val screen = Robolectric.buildActivity(ReservedActivity1::class.java).setup()
        val first = screen.get()
        val flags = first.window.attributes.flags
        assertTrue(flags and WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED != 0)
        assertTrue(flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(1, first.findViewById<ViewGroup>(android.R.id.content).childCount)
        // The keyguard lock the activity made must be disabled while the activity lives and
        // enabled again once destroy() runs.
        val lock = Shadow.extract<ShadowKeyguardManager.ShadowKeyguardLock>(first.newKeyguardLock)
        assertFalse(lock.isEnabled)
        screen.destroy()
        assertTrue(lock.isEnabled)
        // The second and third reserved screens are expected to set no content, which leaves the
        // content frame empty.
        assertEquals(0, start<ReservedActivity2>().findViewById<ViewGroup>(android.R.id.content).childCount)
        assertEquals(0, start<ReservedActivity3>().findViewById<ViewGroup>(android.R.id.content).childCount)
    }
}
