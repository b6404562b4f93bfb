package com.norlelin

import android.app.Activity
import android.content.Intent
import android.app.AlertDialog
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
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs the app under Robolectric against the stand-in backend and OSS store. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    companion object {
        // One pair per sandbox: the app reads their addresses once.
        val servers: Pair<BackendServer, OssServer> by lazy {
            StandIns.start().also { (backend, oss) -> StandIns.setSystemProperties(backend, oss) }
        }
        const val UPLOADER = "13800000001"
        const val VIEWER = "13800000002"
        val FRAME: Duration = Duration.ofMillis(16)
    }

    val backend get() = servers.first
    val oss get() = servers.second

    @Before
    fun setUp() {
        // Frames come at a device's rate as the clock moves, not all at once: HomeActivity's tabs set their
        // layout params on every layout pass.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(FRAME)
        servers
        LOGIN_USER_INFO = null
        TOKEN = null
    }

    /** Runs the main looper for one frame's time. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(FRAME)

    /** Runs the main looper until the condition holds. */
    fun waitFor(what: String = "the condition", timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    inline fun <reified T : Activity> start(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** Launches the activity that the app started last, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    fun nextStartedClass(): String? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    /** Runs a suspending call on the main thread as the app's coroutines do, looping until it ends. */
    fun <T> onMain(block: suspend () -> T): T {
        var result: Result<T>? = null
        MainScope().launch { result = runCatching { block() } }
        waitFor("the call") { result != null }
        return result!!.getOrThrow()
    }

    /** Taps a view and lets the app's 500 ms anti-shake pass. */
    fun View.tap() {
        check(performClick()) { "nothing listens to $this" }
        repeat(40) { idle() }
    }

    fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Logs a seeded user in as a finished login would: TOKEN and LOGIN_USER_INFO. */
    fun login(userName: String): UserInfoBean {
        TOKEN = backend.tokenFor(userName)
        return runBlocking { userApi.getUserInfo() }.userInfo!!.also { LOGIN_USER_INFO = it }
    }
}
