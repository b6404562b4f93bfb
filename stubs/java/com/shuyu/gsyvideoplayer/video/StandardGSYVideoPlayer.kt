// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): only the members this app calls, playing through
// android.media.MediaPlayer on a SurfaceView.
package com.shuyu.gsyvideoplayer.video

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import kotlin.math.abs

/**
 * Plays one url per instance with its own MediaPlayer on a SurfaceView, not through the library's
 * shared GSYVideoManager player. setUp only stores the url and title and releases any old player.
 * The first tap on start or on the thumb creates the player, prepares it asynchronously and starts
 * it once prepared, unless onVideoPause came first. The prepared and paused flags drive the start
 * icon and the thumb's visibility, and release() resets both. Fullscreen moves this view to
 * another parent and records its old parent, index, layout params, orientation and system-bar
 * flags, so that quitWindowFullscreen can put them back.
 */
class StandardGSYVideoPlayer : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var url = ""
    private var title = ""
    private var callBack: VideoAllCallBack? = null
    private var player: MediaPlayer? = null
    private var prepared = false
    private var paused = false
    private var fullAnimation = false
    private var touchSeek = false
    private var downX = 0f
    // Where the player sat before fullscreen, and what fullscreen changed.
    private var homeParent: ViewGroup? = null
    private var homeIndex = 0
    private var homeParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
    private var homeOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    private var homeUiFlags = 0
    private var hideStatusBar = false
    private var hidActionBar = false

    var isAutoFullWithSize = false
    val currentVideoWidth: Int get() = if (prepared) player?.videoWidth ?: 0 else 0
    val currentVideoHeight: Int get() = if (prepared) player?.videoHeight ?: 0 else 0

    private val surface: SurfaceView = object : SurfaceView(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val w = MeasureSpec.getSize(widthMeasureSpec)
            val h = MeasureSpec.getSize(heightMeasureSpec)
            val vw = currentVideoWidth
            val vh = currentVideoHeight
            if (vw <= 0 || vh <= 0 || w == 0 || h == 0) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            if (w.toLong() * vh > h.toLong() * vw) setMeasuredDimension(h * vw / vh, h) else setMeasuredDimension(w, w * vh / vw)
        }
    }
    private val startButton = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_media_play)
        setOnClickListener { clickStart() }
    }
    private val titleView = TextView(context).apply { setTextColor(Color.WHITE) }
    val backButton: View = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_menu_revert)
        setOnClickListener { quitWindowFullscreen() }
    }
    val fullscreenButton: ImageView = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_menu_zoom)
        setOnClickListener { startWindowFullscreen(context, false, true) }
    }
    var thumbImageView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            if (value == null) return
            addView(value, 1, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            value.visibility = if (prepared && !paused) View.GONE else View.VISIBLE
            value.setOnClickListener {
                callBack?.onClickStartThumb(url, title, this)
                clickStart()
            }
        }

    init {
        setBackgroundColor(Color.BLACK)
        addView(surface, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER))
        val topBar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(backButton)
            addView(titleView)
        }
        addView(topBar, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP))
        addView(startButton, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        addView(fullscreenButton, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        surface.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                player?.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                player?.setDisplay(null)
            }
        })
    }

    // cacheWithPlay: MediaPlayer streams the url itself; there is no caching proxy here.
    fun setUp(url: String, @Suppress("UNUSED_PARAMETER") cacheWithPlay: Boolean, title: String): Boolean {
        if (url == this.url && player != null) return false
        release()
        this.url = url
        this.title = title
        titleView.text = title
        return true
    }

    fun setVideoAllCallBack(callBack: VideoAllCallBack?) {
        this.callBack = callBack
    }

    fun setShowFullAnimation(showFullAnimation: Boolean) {
        fullAnimation = showFullAnimation
    }

    fun setIsTouchWiget(isTouchWiget: Boolean) {
        touchSeek = isTouchWiget
    }

    fun onVideoPause() {
        val p = player ?: return
        if (prepared && !p.isPlaying) return
        if (prepared) p.pause()
        paused = true
        startButton.setImageResource(android.R.drawable.ic_media_play)
    }

    fun onVideoResume() {
        if (!paused) return
        if (prepared) resume() else paused = false
    }

    private fun clickStart() {
        val p = player
        val full = homeParent != null
        when {
            p == null -> if (url.isEmpty()) callBack?.onClickStartError(url, title, this) else play()
            !prepared -> return
            p.isPlaying -> {
                onVideoPause()
                if (full) callBack?.onClickStopFullscreen(url, title, this) else callBack?.onClickStop(url, title, this)
            }
            else -> {
                resume()
                if (full) callBack?.onClickResumeFullscreen(url, title, this) else callBack?.onClickResume(url, title, this)
            }
        }
    }

    private fun play() {
        callBack?.onClickStartIcon(url, title, this)
        val p = MediaPlayer()
        player = p
        GSYVideoManager.players.add(this)
        try {
            p.setOnPreparedListener {
                prepared = true
                surface.requestLayout()
                callBack?.onPrepared(url, title, this)
                if (!paused) resume()
            }
            p.setOnVideoSizeChangedListener { _, _, _ -> surface.requestLayout() }
            p.setOnCompletionListener {
                startButton.setImageResource(android.R.drawable.ic_media_play)
                callBack?.onAutoComplete(url, title, this)
            }
            p.setOnErrorListener { _, what, extra ->
                release()
                callBack?.onPlayError(url, title, what, extra)
                true
            }
            if (surface.holder.surface?.isValid == true) p.setDisplay(surface.holder)
            p.setDataSource(url)
            p.prepareAsync()
            callBack?.onStartPrepared(url, title, this)
        } catch (e: Exception) {
            release()
            callBack?.onPlayError(url, title, e)
        }
    }

    private fun resume() {
        player?.start()
        paused = false
        thumbImageView?.visibility = View.GONE
        startButton.setImageResource(android.R.drawable.ic_media_pause)
    }

    internal fun release() {
        player?.release()
        player = null
        prepared = false
        paused = false
        GSYVideoManager.players.remove(this)
        thumbImageView?.visibility = View.VISIBLE
        startButton.setImageResource(android.R.drawable.ic_media_play)
        surface.requestLayout()
    }

    // A horizontal swipe seeks by the swiped share of the player's width.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val p = player
        if (!touchSeek || p == null || !prepared || p.duration <= 0) return super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_DOWN) downX = event.x
        // Only a horizontal swipe is handled; the library's touch widget also changes volume and
        // brightness on vertical swipes.
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val dx = event.x - downX
            if (abs(dx) > ViewConfiguration.get(context).scaledTouchSlop && width > 0) {
                val to = (p.currentPosition + dx / width * p.duration).toInt().coerceIn(0, p.duration)
                p.seekTo(to)
                callBack?.onTouchScreenSeekPosition(url, to)
            }
        }
        return true
    }

    /** Moves the player over the activity's whole content; called again while fullscreen, it leaves. */
    fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean) {
        // Unlike the library, which builds a second player instance in the window's decor view and
        // returns it, this moves this same view into android.R.id.content and returns nothing.
        if (homeParent != null) return quitWindowFullscreen()
        val activity = context.findActivity() ?: return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val from = parent as? ViewGroup ?: return
        homeParent = from
        homeIndex = from.indexOfChild(this)
        homeParams = layoutParams
        homeOrientation = activity.requestedOrientation
        from.removeView(this)
        content.addView(this, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        hideStatusBar = statusBar
        systemBars(activity, true)
        val bar = (activity as? AppCompatActivity)?.supportActionBar
        hidActionBar = actionBar && bar?.isShowing == true
        if (hidActionBar) bar?.hide()
        val vw = currentVideoWidth
        val vh = currentVideoHeight
        if (isAutoFullWithSize && vw > 0 && vh > 0) activity.requestedOrientation =
            if (vw >= vh) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (fullAnimation) {
            alpha = 0f
            animate().alpha(1f)
        }
        callBack?.onEnterFullscreen(url, title, this)
    }

    fun quitWindowFullscreen() {
        val home = homeParent ?: return
        homeParent = null
        (parent as? ViewGroup)?.removeView(this)
        home.addView(this, minOf(homeIndex, home.childCount), homeParams)
        context.findActivity()?.let { activity ->
            systemBars(activity, false)
            if (hidActionBar) (activity as? AppCompatActivity)?.supportActionBar?.show()
            if (isAutoFullWithSize) activity.requestedOrientation = homeOrientation
        }
        callBack?.onQuitFullscreen(url, title, this)
    }

    @Suppress("DEPRECATION")
    private fun systemBars(activity: Activity, hide: Boolean) {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = window.insetsController ?: return
            val types = WindowInsets.Type.navigationBars() or (if (hideStatusBar) WindowInsets.Type.statusBars() else 0)
            if (hide) {
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(types)
            } else controller.show(types)
        } else {
            val decor = window.decorView
            if (hide) {
                homeUiFlags = decor.systemUiVisibility
                decor.systemUiVisibility = homeUiFlags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or (if (hideStatusBar) View.SYSTEM_UI_FLAG_FULLSCREEN else 0)
            } else decor.systemUiVisibility = homeUiFlags
        }
    }
}

private fun Context.findActivity(): Activity? =
    this as? Activity ?: (this as? ContextWrapper)?.baseContext?.findActivity()
