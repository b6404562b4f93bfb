// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): orientation toggling, only the members this app calls.
package com.shuyu.gsyvideoplayer.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * Unlike the library's class, this one never follows the device's tilt and ignores the player.
 */
class OrientationUtils(activity: Activity, @Suppress("UNUSED_PARAMETER") player: StandardGSYVideoPlayer) {
    private var activity: Activity? = activity

    fun resolveByClick() {
        activity?.run {
            requestedOrientation = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    fun releaseListener() {
        activity = null
    }
}
