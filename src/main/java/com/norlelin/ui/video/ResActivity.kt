/*
 * Detail screen for one resource. init decodes the bean from the intent, then sets up either the
 * video player or the photos, builds the comment list, wires the preserve button and reports a
 * play record. Comments live in commentMapping, which is handed to the lazily built adapter, and
 * setReplyTarget prepares the input for a reply.
 */
package com.norlelin.ui.video

import android.text.SpannableString
import android.text.Spanned
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity
import com.norlelin.base.common.GSON
import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.net.apis.GetCommentListResp.CommentRecordBean
import com.norlelin.net.apis.GetResourceListResp
import com.norlelin.net.apis.PlayRecordReq
import com.norlelin.net.doRequest
import com.norlelin.net.resApi
import com.norlelin.ui.me.LoginActivity
import com.norlelin.ui.me.PreserveActivity
import org.jetbrains.anko.startActivity

/**
 * One resource (the "res" extra, a GetResourceListBean as JSON): its photos or video, and its comments.
 */
class ResActivity : BaseActivity() {
    /**
     * Decoded on first use, which is after the intent is available.
     */
    val res: GetResourceListResp.GetResourceListBean by lazy {
        GSON.fromJson(intent.getStringExtra("res"), GetResourceListResp.GetResourceListBean::class.java)
    }
    /**
     * Photo chosen to attach to the next comment; null means none.
     */
    var commentPhoto: Photo? = null
    /**
     * Next comment page to request, starting at 1.
     */
    var commentPage = 1
    val commentMapping = HashMap<Int, ArrayList<CommentRecordBean>>()
    val commentAdapter by lazy { CommentAdapter(this, commentMapping) }
    /**
     * Built lazily against the player view, so it must not be touched before the layout is set.
     */
    val orientationUtils by lazy { OrientationUtils(this, findViewById(R.id.video_player)) }

    override fun initLayout() = R.layout.activity_res

    override fun init() {
        // resType 0 means video, and a missing url becomes an empty string; any other type shows
        // photos.
        if (res.resType == 0) initVideo(findViewById(R.id.video_player), res.url ?: "") else initPhotos()
        initComments()
        findViewById<Button>(R.id.btn_preserve).onClickAntiShake {
            // When logged out, login gets PreserveActivity as dest, to open after a successful
            // login.
            if (LOGIN_USER_INFO == null) startActivity<LoginActivity>("dest" to PreserveActivity::class.java.name)
            else startActivity<PreserveActivity>()
        }
        // The play record is sent without its result being used.
        lifecycleScope.launchWhenCreated {
            doRequest(resApi::uploadPlayRecord, PlayRecordReq(res.resId), false)
        }
    }

    /** Puts "回复@name: " into the input, carrying the bean as a span that commitComment reads back. */
    fun setReplyTarget(bean: CommentRecordBean?) {
        // A null bean leaves the input unchanged.
        bean ?: return
        val text = SpannableString(bean.toReplyAtStr())
        // SPAN_EXCLUSIVE_INCLUSIVE makes the span grow over text typed at its end, so the reply
        // target survives further typing.
        text.setSpan(bean, 0, text.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<EditText>(R.id.et_comments).apply {
            setText(text)
            // Puts the cursor after the prefix, so typing follows it.
            setSelection(text.length)
        }
    }
}
