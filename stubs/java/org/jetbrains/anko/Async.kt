// Stand-in for Anko (org.jetbrains.anko) async helpers: only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Tasks run on a cached pool of daemon threads.
 */
private val executor = Executors.newCachedThreadPool { r -> Thread(r, "anko-async").apply { isDaemon = true } }

internal fun postOnMain(f: () -> Unit) {
    Handler(Looper.getMainLooper()).post { f() }
}

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit(Callable<Unit> {
        try { context.task() } catch (e: Throwable) { e.printStackTrace() }
    })
}

fun <T, R> T.doAsyncResult(task: AnkoAsyncContext<T>.() -> R): Future<R> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit(Callable { context.task() })
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    val ref = weakRef.get() ?: return
    // Skips f for a finishing Activity; Anko's uiThread runs it anyway and returns a Boolean.
    val run: () -> Unit = { if (!(ref is Activity && ref.isFinishing)) f(ref) }
    if (Looper.myLooper() == Looper.getMainLooper()) run() else postOnMain(run)
}

fun <T : Activity> AnkoAsyncContext<T>.activityUiThreadWithContext(f: Context.() -> Unit) {
    val activity = weakRef.get() ?: return
    if (!activity.isFinishing) activity.runOnUiThread { activity.f() }
}
