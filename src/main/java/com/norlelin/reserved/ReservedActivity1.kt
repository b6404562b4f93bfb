package com.norlelin.reserved

import android.app.KeyguardManager
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.norlelin.App
import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity

class ReservedActivity1 : BaseActivity() {
    override fun init() {
        // These flags wake the screen and show this activity above the lock screen while it is in
        // front.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val keyguardManager = ContextCompat.getSystemService(App.instance, KeyguardManager::class.java)
        // Disabling lasts only while this lock object is alive and has not re-enabled the
        // keyguard.
        val newKeyguardLock = keyguardManager?.newKeyguardLock("CuttonJacketKeyGuard")
        newKeyguardLock?.disableKeyguard();
    }

    override fun initLayout(): Int {
        return R.layout.activity_reserved1
    }
}
