/*
 * A screen that turns the display on and appears over the lock screen, disabling the keyguard
 * while it exists. init wakes the window and takes a keyguard lock, and onDestroy gives the lock
 * back.
 */
package com.norlelin.reserved

import android.app.KeyguardManager
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.norlelin.App
import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity

class ReservedActivity1 : BaseActivity() {
    var newKeyguardLock: KeyguardManager.KeyguardLock? = null

    override fun init() {
        // These flags wake the screen, show this window above the lock screen and keep the display
        // on while it is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val keyguardManager = ContextCompat.getSystemService(App.instance, KeyguardManager::class.java)
        // Disabling lasts until this lock re-enables the keyguard when the screen is destroyed.
        newKeyguardLock = keyguardManager?.newKeyguardLock("CuttonJacketKeyGuard")
        newKeyguardLock?.disableKeyguard();
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lock stays null if the KeyguardManager was unavailable, and then nothing is
        // re-enabled.
        newKeyguardLock?.reenableKeyguard()
    }

    override fun initLayout(): Int {
        return R.layout.activity_reserved1
    }
}
