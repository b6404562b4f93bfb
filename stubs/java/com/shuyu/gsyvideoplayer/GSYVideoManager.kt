// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): releases every live player's MediaPlayer.
package com.shuyu.gsyvideoplayer

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

object GSYVideoManager {
    internal val players = LinkedHashSet<StandardGSYVideoPlayer>()

    @JvmStatic
    fun releaseAllVideos() = players.toList().forEach { it.release() }
}
