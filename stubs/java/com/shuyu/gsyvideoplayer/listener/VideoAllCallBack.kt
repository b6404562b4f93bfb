// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the player's event callback, with the events this app handles.
package com.shuyu.gsyvideoplayer.listener

interface VideoAllCallBack {
    fun onStartPrepared(url: String?, vararg objects: Any?)
    fun onPrepared(url: String?, vararg objects: Any?)
    fun onClickStartIcon(url: String?, vararg objects: Any?)
    fun onClickStartError(url: String?, vararg objects: Any?)
    fun onClickStop(url: String?, vararg objects: Any?)
    fun onClickStopFullscreen(url: String?, vararg objects: Any?)
    fun onClickResume(url: String?, vararg objects: Any?)
    fun onClickResumeFullscreen(url: String?, vararg objects: Any?)
    fun onClickSeekbar(url: String?, vararg objects: Any?)
    fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?)
    fun onAutoComplete(url: String?, vararg objects: Any?)
    fun onEnterFullscreen(url: String?, vararg objects: Any?)
    fun onQuitFullscreen(url: String?, vararg objects: Any?)
    fun onQuitSmallWidget(url: String?, vararg objects: Any?)
    fun onEnterSmallWidget(url: String?, vararg objects: Any?)
    fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?)
    fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?)
    fun onTouchScreenSeekLight(url: String?, vararg objects: Any?)
    fun onPlayError(url: String?, vararg objects: Any?)
    fun onClickStartThumb(url: String?, vararg objects: Any?)
    fun onClickBlank(url: String?, vararg objects: Any?)
    fun onClickBlankFullscreen(url: String?, vararg objects: Any?)
}
