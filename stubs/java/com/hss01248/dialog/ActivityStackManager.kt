// Stand-in for DialogUtil's com.hss01248.dialog.ActivityStackManager: only the members this app calls.
package com.hss01248.dialog

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

class ActivityStackManager private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = CopyOnWriteArrayList<Activity>()
    private var app: Application? = null

    /** Starts tracking the activities of [app]; call once from Application.onCreate. */
    fun init(app: Application) {
        if (this.app === app) return
        this.app?.unregisterActivityLifecycleCallbacks(this)
        activities.clear()
        this.app = app
        app.registerActivityLifecycleCallbacks(this)
    }

    /** The last created, not yet destroyed activity (preferring one that is not finishing). */
    val topActivity: Activity
        get() = activities.lastOrNull { !it.isFinishing } ?: activities.lastOrNull()
            ?: throw IllegalStateException("No live activity")

    fun getActivity(cls: Class<*>): Activity? = activities.lastOrNull { it.javaClass == cls }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { activities.add(activity) }
    override fun onActivityDestroyed(activity: Activity) { activities.remove(activity) }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityStackManager()

        @JvmStatic
        fun getInstance(): ActivityStackManager = instance
    }
}
