package com.norlelin

import android.app.Activity
import android.content.Intent
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.ListView
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import java.io.File
import android.os.Looper
import android.view.View
import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.TOKEN
import com.norlelin.net.apis.UserInfoBean
import com.norlelin.net.userApi
import com.norlelin.stubs.BackendServer
import com.norlelin.stubs.OssServer
import com.norlelin.stubs.StandIns
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The device's media for the album stand-in: a row per file that a test adds. */
class FakeMediaStore : ContentProvider() {
    companion object {
        /**
         * Shared across tests, and setUp clears it.
         */
        val files = ArrayList<Pair<File, String>>()
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply {
            // Only video rows are listed for a video URI and only the rest otherwise, going by the
            // MIME prefix.
            files.filter { it.second.startsWith("video") == ("video" in uri.pathSegments) }.forEachIndexed { i, (file, mime) ->
                addRow(projection!!.map {
                    // Any other column gets the modification time in seconds, so 1_700_000_000_000
                    // ms gives 1_700_000_000.
                    when (it) {
                        // _ID counts from 1 within each filtered list, so the second image gets 2.
                        BaseColumns._ID -> i + 1
                        MediaStore.MediaColumns.DISPLAY_NAME -> file.name
                        MediaStore.MediaColumns.DATA -> file.path
                        MediaStore.MediaColumns.MIME_TYPE -> mime
                        MediaStore.MediaColumns.SIZE -> file.length()
                        else -> file.lastModified() / 1000
                    }
                })
            }
        }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    /**
     * Read-only, so writes change nothing.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/** Runs the app under Robolectric against the stand-in backend and OSS store. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    companion object {
        /**
         * Kept in the companion, so every test in the run reuses the same ports.
         */
        private var running: Pair<BackendServer, OssServer>? = null
        private var ports: Pair<Int, Int>? = null
        const val UPLOADER = "13800000001"
        const val VIEWER = "13800000002"
        val FRAME: Duration = Duration.ofMillis(16)
    }

    val app get() = RuntimeEnvironment.getApplication()
    val backend get() = running!!.first
    val oss get() = running!!.second

    @Before
    fun setUp() {
        // Fresh stand-ins from the seed for each test, on the first ones' ports: the app reads the addresses once.
        running?.let { (backend, oss) -> runCatching { backend.stop() }; runCatching { oss.stop() } }
        // Port 0 on the first run lets the system pick, and later runs reuse those ports.
        running = StandIns.start(backendPort = ports?.first ?: 0, ossPort = ports?.second ?: 0).also { (backend, oss) ->
            StandIns.setSystemProperties(backend, oss)
            ports = backend.port to oss.port
        }
        // Cleared so no test sees media or a login left by the one before.
        FakeMediaStore.files.clear()
        LOGIN_USER_INFO = null
        TOKEN = null
    }

    /** Lets what the test left on the main looper run, e.g. LiveData posts, before the looper is reset. */
    @After
    fun settle() = idle()

    /** Runs the main looper for one frame's time. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(FRAME)

    /** Runs the main looper until the condition holds. */
    fun waitFor(what: String = "the condition", timeoutMs: Long = 15_000, condition: () -> Boolean) {
        // The timeout uses wall-clock time because network replies arrive in real time, not in
        // looper time.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idle runs before the check, so work already posted lands first.
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The sleep gives background threads real time to answer.
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity through create, start and resume.
     */
    inline fun <reified T : Activity> start(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** Launches the activity that the app started last, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(): T {
        // This consumes the started intent, so a later nextStartedClass sees the one after it.
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    fun nextStartedClass(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /** Runs a suspending call on the main thread as the app's coroutines do, looping until it ends. */
    fun <T> onMain(block: suspend () -> T): T {
        var result: Result<T>? = null
        // MainScope dispatches to the main looper, which waitFor drives, and runCatching carries a
        // failure back to be rethrown here.
        MainScope().launch { result = runCatching { block() } }
        waitFor("the call") { result != null }
        return result!!.getOrThrow()
    }

    /** Taps a view and lets the app's 500 ms anti-shake pass. */
    fun View.tap() {
        check(performClick()) { "nothing listens to $this" }
        // 40 frames of 16 ms is 640 ms, which is past the 500 ms anti-shake.
        repeat(40) { idle() }
    }

    fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /** Puts an image or video file into the device's media, where the album lists it. */
    fun addMedia(name: String, mime: String = "image/png"): File {
        // The provider is registered under the "media" authority, where MediaStore queries go.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        val file = File(app.filesDir, name)
        file.writeBytes(StandIns.png(name) + ByteArray(60 * 1024)) // over the album's 50 KB minimum
        FakeMediaStore.files += file to mime
        return file
    }

    /** Ticks the album's rows at these positions and confirms. */
    fun pickInAlbum(vararg positions: Int) {
        val album = next<EasyPhotosActivity>()
        // This relies on the album's layout order: the list is root child 1, and child 1 of root
        // child 0 confirms.
        val root = album.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val rows = root.getChildAt(1) as ListView
        positions.forEach { rows.performItemClick(null, it, 0) }
        (root.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        idle()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Logs a seeded user in as a finished login would: TOKEN and LOGIN_USER_INFO. */
    fun login(userName: String): UserInfoBean {
        TOKEN = backend.tokenFor(userName)
        // Fetches the user as the server now holds it, which tests also use to check saved
        // changes.
        return runBlocking { userApi.getUserInfo() }.userInfo!!.also { LOGIN_USER_INFO = it }
    }
}
