/*
 * Sets up a GSY video player inside ResActivity and keeps its layout and playback in step with
 * fullscreen changes and the activity lifecycle. initVideo signs the OSS video URL on a background
 * thread and then hands it to the player on the UI thread. It also loads the cover thumbnail once
 * the activity is resumed and routes player callbacks to Bugly logging. Fullscreen enter/quit
 * callbacks call adjustLayout, and a lifecycle observer forwards events to doWhenLifecycleChange,
 * which pauses, resumes or releases playback.
 */
package com.norlelin.ui.video

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.tencent.bugly.crashreport.BuglyLog
import com.norlelin.R
import com.norlelin.base.common.OSS
import com.norlelin.base.common.expands.loadOssImage
import com.norlelin.base.common.expands.onClickAntiShake
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

// Logs to Bugly, splitting long messages into 2000-char chunks
private inline fun <reified T : Any> T.buglyLog(msg: Any?) {
	val text = msg?.toString() ?: "null"
	// Text shorter than 2000 chars goes out as one entry. For example, 4500 chars instead gives an
	// empty header line plus chunks of 2000, 2000 and 500 labelled 1/3 to 3/3.
	if (text.length < 2000) {
		BuglyLog.d("-----YDWC------" + T::class.simpleName, text)
	} else {
		val chunks = text.chunked(2000)
		BuglyLog.d("-----YDWC------" + T::class.simpleName, "   ")
		chunks.forEachIndexed { index, chunk ->
			BuglyLog.d(" ", "--------------" + (index + 1) + "/" + chunks.size + "----------------\n" + chunk)
		}
	}
}

/**
 * Needs the activity's orientationUtils and res to be initialised before the call. Every call adds
 * another lifecycle observer, so calling it twice would pause, resume and release twice per event.
 */
fun ResActivity.initVideo(
	videoPlayer: StandardGSYVideoPlayer,
	videoUrl: String
) {

	videoPlayer.visibility = View.VISIBLE
	// Signing the URL is kept off the main thread, and only the setUp call hops back to it; until
	// then the player is visible but has no source.
	doAsync {
		// Signs videoUrl as a key in the named bucket with an expiry argument of 3600000 × 24 =
		// 86,400,000.
		val signedUrl = OSS.presignConstrainedObjectURL(
			GeneratePresignedUrlRequest("aoxs", videoUrl, 3600000L * 24)
		)
		uiThread {
			// Passes the signed URL with caching enabled and an empty title.
			videoPlayer.setUp(
				signedUrl,
				true,
				""
			)
		}
	}


	// The thumbnail is built only once the activity reaches RESUMED, from the activity's
	// res.coverImg; CENTER_CROP fills the thumbnail area, cropping overflow.
	lifecycleScope.launchWhenResumed {

		val imageView = ImageView(mActivity)

		imageView.scaleType = ImageView.ScaleType.CENTER_CROP

		imageView.loadOssImage(res.coverImg)
		videoPlayer.thumbImageView = imageView
	}

	// The cast throws if the player's back button is not an ImageView.
	val backButton = videoPlayer.backButton as ImageView
	backButton.visibility = View.GONE

	// This listener is later replaced by the setOnClickListener call further down, which also
	// calls resolveByClick.
	videoPlayer.fullscreenButton?.onClickAntiShake { //直接横屏
		orientationUtils.resolveByClick()
	}


	//过渡动画
	videoPlayer.setShowFullAnimation(false)

	//是否可以滑动调整
	videoPlayer.setIsTouchWiget(true)

	videoPlayer.layoutParams = videoPlayer.layoutParams.apply {
		// Sets a 16:9 box from display width using integer division: 1080 / 16 = 67, × 9 = 603 px,
		// slightly under the exact 607.5.
		height = windowManager.defaultDisplay.width / 16 * 9
	}

	// All callbacks log their extra arguments to Bugly. Only fullscreen enter/quit change the
	// layout, and only play errors reach the user.
	videoPlayer.setVideoAllCallBack(object : VideoAllCallBack {
		override fun onStartPrepared(url: String?, vararg objects: Any?) {
			buglyLog("-----------onStartPrepared=" + objects.joinToString(transform = { it.toString() }))
		}

		override fun onPrepared(url: String?, vararg objects: Any?) {
			buglyLog("-----------onPrepared=" + objects.joinToString(transform = { it.toString() }))

		}

		override fun onClickStartIcon(url: String?, vararg objects: Any?) {
			buglyLog("-----------onClickStartIcon=" + objects.joinToString(transform = { it.toString() }))
		}

		override fun onClickStartError(url: String?, vararg objects: Any?) {
			buglyLog("-----------onClickStartError=" + objects.joinToString(transform = { it.toString() }))
		}

		override fun onClickStop(url: String?, vararg objects: Any?) {
			buglyLog("-----------onClickStop=" + objects.joinToString(transform = { it.toString() }))
		}

		override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
			buglyLog("-----------onClickStopFullscreen=" + objects.joinToString(transform = { it.toString() }))
		}

		override fun onClickResume(url: String?, vararg objects: Any?) {
			buglyLog("-----------onClickResume=" + objects.joinToString(transform = { it.toString() }))

		}

		override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
			buglyLog("-----------onClickResumeFullscreen=" + objects.joinToString(transform = { it.toString() }))

		}

		override fun onClickSeekbar(url: String?, vararg objects: Any?) {
			buglyLog("-----------onClickSeekbar=" + objects.joinToString(transform = { it.toString() }))

		}

		override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
			buglyLog("-----------onClickSeekbarFullscreen=" + objects.joinToString(transform = { it.toString() }))

		}

		override fun onAutoComplete(url: String?, vararg objects: Any?) {
			buglyLog("-----------onAutoComplete=" + objects.joinToString(transform = { it.toString() }))

		}

		override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
			buglyLog("-----------onEnterFullscreen=" + objects.joinToString(transform = { it.toString() }))
			adjustLayout(true)
		}

		override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
			buglyLog("-----------onQuitFullscreen=" + objects.joinToString(transform = { it.toString() }))
			adjustLayout(false)
		}

		override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
			buglyLog("-----------onQuitSmallWidget=" + objects.joinToString(transform = { it.toString() }))
		}

		override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
			buglyLog("-----------onEnterSmallWidget=" + objects.joinToString(transform = { it.toString() }))
		}

		override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
			buglyLog("-----------onTouchScreenSeekVolume=" + objects.joinToString(transform = { it.toString() }))
		}

		override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
			buglyLog("-----------onTouchScreenSeekPosition=" + objects.joinToString(transform = { it.toString() }))
		}

		override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
			buglyLog("-----------onTouchScreenSeekLight=" + objects.joinToString(transform = { it.toString() }))
		}

		override fun onPlayError(url: String?, vararg objects: Any?) {
			buglyLog("-----------onPlayError=" + objects.joinToString(transform = { it.toString() }))

			// Shows a short toast whenever the player reports a playback error.
			Toast.makeText(this@initVideo, "\u64ad\u653e\u5931\u8d25,\u8bf7\u7a0d\u5019\u518d\u8bd5", Toast.LENGTH_SHORT).show()
		}

		override fun onClickStartThumb(url: String?, vararg objects: Any?) {
			buglyLog("-----------onClickStartThumb=" + objects.joinToString(transform = { it.toString() }))
		}

		override fun onClickBlank(url: String?, vararg objects: Any?) {
			buglyLog("-----------onClickBlank=" + objects.joinToString(transform = { it.toString() }))
		}

		override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
			buglyLog("-----------onClickBlankFullscreen=" + objects.joinToString(transform = { it.toString() }))
		}
	})

	//监听生命周期，实现activity生命周期
	lifecycle.addObserver(LifecycleEventObserver { source, event ->
		doWhenLifecycleChange(event)
	})

	videoPlayer.isAutoFullWithSize = true

	//设置全屏按键功能
	videoPlayer.fullscreenButton.setOnClickListener(View.OnClickListener { view ->
		//直接横屏看
		videoPlayer.startWindowFullscreen(this@initVideo, false, true)
		orientationUtils.resolveByClick()

		//根据视频宽高决定全屏横向还是竖向
		if (videoPlayer.currentVideoWidth > videoPlayer.currentVideoHeight) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
		} else {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		}
	})

}

/**
 * Looks the player up by R.id.video_player rather than using the instance passed to initVideo, so
 * the layout must contain that id.
 */
fun ResActivity.doWhenLifecycleChange(event: Lifecycle.Event) {
	when (event) {
		Lifecycle.Event.ON_PAUSE -> {
			findViewById<StandardGSYVideoPlayer>(R.id.video_player)
				.onVideoPause()
		}
		Lifecycle.Event.ON_RESUME -> {
			findViewById<StandardGSYVideoPlayer>(R.id.video_player)
				.onVideoResume()
		}
		// Releases every GSY video, not just this one, and detaches the orientation listener when
		// the activity is destroyed.
		Lifecycle.Event.ON_DESTROY -> {
			///退出时，结束播放，释放资源
			GSYVideoManager.releaseAllVideos();
			orientationUtils.releaseListener();
		}

		else -> {}
	}
}

/**
 * Called from the fullscreen callbacks: true hides the comment area and preserve button and sets
 * the player to full display height, false restores them and the 16:9 height.
 */
fun ResActivity.adjustLayout(isFullScreen: Boolean) {
	// 处理一些操作，如更新布局等

	if (!isFullScreen) {
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		// After forcing portrait, the height is set again in a posted task on a later main-thread
		// pass, so display width is read again then. Inside this branch isFullScreen is false, so
		// the posted height is always the 16:9 value.
		findViewById<StandardGSYVideoPlayer>(R.id.video_player)
			.post {
				findViewById<StandardGSYVideoPlayer>(R.id.video_player).run {
					this.layoutParams = this.layoutParams.apply {
						this.height = if (isFullScreen) windowManager.defaultDisplay.height else windowManager.defaultDisplay.width / 16 * 9
					}
				}
			}

	}

	// Sets the height immediately in both cases; fullscreen uses the display's full height.
	findViewById<StandardGSYVideoPlayer>(R.id.video_player).run {
		this.layoutParams = this.layoutParams.apply {
			this.height = if (isFullScreen) windowManager.defaultDisplay.height else windowManager.defaultDisplay.width / 16 * 9
		}
	}

	findViewById<LinearLayout>(R.id.ll_comment_area).apply {
		this.visibility = if (isFullScreen) {
			View.GONE
		} else {
			View.VISIBLE
		}
	}

	findViewById<Button>(R.id.btn_preserve).apply {
		this.visibility = if (!isFullScreen) {
			View.VISIBLE
		} else {
			View.GONE
		}
	}
}
