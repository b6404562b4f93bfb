/*
 * Initialises process-wide state when the process starts: sets the shared instance, builds Hawk
 * storage and registers with ActivityStackManager.
 */
package com.norlelin

import android.app.Application
import com.hss01248.dialog.ActivityStackManager
import com.orhanobut.hawk.Hawk

class App : Application() {
    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Hawk.init(this).build()
        ActivityStackManager.getInstance().init(this)
    }
}
