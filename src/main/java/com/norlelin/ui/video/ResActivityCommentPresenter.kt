/*
 * Drives the comment section of ResActivity: loading pages of comments into an expandable list,
 * picking one photo, and posting a comment or reply. initComments starts the first fetch, sets up
 * the list and binds the send and photo buttons. Sending checks login and text, then commitComment
 * uploads the optional photo and posts the request. On success it resets the input, commentPhoto
 * and commentPage to 1 before refetching. fetchComments groups records in commentMapping by parent
 * id and tells commentAdapter to redraw.
 */
package com.norlelin.ui.video

import android.annotation.SuppressLint
import android.text.style.ImageSpan
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.norlelin.R
import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.expands.hideIme
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.base.common.expands.standardFormat
import com.norlelin.base.ui.CommentExpandableListView
import com.norlelin.net.doRequest
import com.norlelin.net.resApi
import com.norlelin.net.apis.GetCommentListResp.CommentRecordBean
import com.norlelin.net.apis.UploadCommentReq
import com.norlelin.ui.me.LoginActivity
import com.norlelin.ui.upload.doUploadPhoto
import com.norlelin.ui.upload.onChoosePhotos

import java.util.Date

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

fun ResActivity.initComments() {
    fetchComments()
    initCommentList()
    findViewById<Button>(R.id.btn_send_comment).onClickAntiShake {
        // Without a logged-in user it opens LoginActivity and keeps the typed text for later.
        if (LOGIN_USER_INFO == null) {
            Toast.makeText(this, "您尚未登录,请先登录!", Toast.LENGTH_SHORT).show()
            startActivity<LoginActivity>()
            return@onClickAntiShake
        }

        if (findViewById<EditText>(R.id.et_comments).text.toString().isBlank()) {
            Toast.makeText(this, "请填写评论内容!", Toast.LENGTH_SHORT).show()
            return@onClickAntiShake
        }
        commitComment()
    }
    findViewById<Button>(R.id.btn_choose_photo).onClickAntiShake {
        lifecycleScope.launchWhenCreated {
            // Asks for at most one photo; an empty pick sets commentPhoto to null, dropping any
            // earlier choice.
            val photos = onChoosePhotos(1)
            commentPhoto = photos.getOrNull(0)
        }
    }
}

fun ResActivity.commitComment() {
    val editable = findViewById<EditText>(R.id.et_comments).text
    // Only the first ImageSpan is detached; the characters it covered stay in the text and are
    // sent as part of content.
    editable
        .getSpans(0, editable.length, ImageSpan::class.java)
        .getOrNull(0)
        ?.let {
            editable.removeSpan(it)
        }
    lifecycleScope.launchWhenCreated {
        // A failed upload aborts the comment; an empty result just leaves it without image
        val commentImage = commentPhoto?.let {
            (doUploadPhoto(photos = arrayOf(it)) ?: return@launchWhenCreated).getOrNull(0)
        }

        val commentText = findViewById<EditText>(R.id.et_comments).text
        // The reply target is read from a CommentRecordBean span on the input text; with no such
        // span the comment is top-level.
        val parent = commentText.getSpans(0, commentText.length, CommentRecordBean::class.java).getOrNull(0)
        val comment = UploadCommentReq().apply {
            content = findViewById<EditText>(R.id.et_comments).text.toString()
            createTime = standardFormat.format(Date())
            imgUrl = commentImage ?: ""
            // Replies to a top-level comment (parent id 0 or null) use its id, replies to a reply
            // keep the top-level parent
            parentCrId = parent?.run { parentCrId ?: 0 }?.let {
                if (it == 0) {
                    parent.crId
                } else {
                    parent.parentCrId
                }
            } ?: 0
            resId = res.resId
            toUserId = parent?.userId
        }
        // A null response ends the coroutine here, so the text and photo stay in place.
        doRequest(resApi::uploadComment, comment) ?: return@launchWhenCreated
        Toast.makeText(this@commitComment, "评论成功!", Toast.LENGTH_SHORT).show()
        hideIme(findViewById<EditText>(R.id.et_comments))
        commentPhoto = null
        findViewById<EditText>(R.id.et_comments).setText("")
        // Page 1 makes fetchComments clear commentMapping and rebuild the list from the start.
        commentPage = 1
        fetchComments()
    }
}

@SuppressLint("ClickableViewAccessibility")
fun ResActivity.initCommentList() {
    findViewById<CommentExpandableListView>(R.id.rv_comments).setGroupIndicator(null)
    findViewById<CommentExpandableListView>(R.id.rv_comments).setDividerHeight(dip(1))
    findViewById<CommentExpandableListView>(R.id.rv_comments).setDivider(ContextCompat.getDrawable(this, R.drawable.item_comment_divider))
    findViewById<CommentExpandableListView>(R.id.rv_comments).setChildDivider(ContextCompat.getDrawable(this, R.drawable.item_comment_divider))

    findViewById<CommentExpandableListView>(R.id.rv_comments).setAdapter(commentAdapter)
    for (i in 0..commentAdapter.groupCount) {
        findViewById<CommentExpandableListView>(R.id.rv_comments).expandGroup(i)
    }
    findViewById<CommentExpandableListView>(R.id.rv_comments).setOnGroupClickListener { _, _, groupPosition, _ ->
        setReplyTarget(commentAdapter.getGroup(groupPosition))
        // Returning true consumes the click, so tapping a top-level comment picks it as the reply
        // target without collapsing or expanding its group.
        true
    }
    findViewById<CommentExpandableListView>(R.id.rv_comments).setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
        setReplyTarget(commentAdapter.getChild(groupPosition, childPosition))
        // Returning false leaves the click unhandled, so the list's default child-click handling
        // still runs.
        false
    }
}

fun ResActivity.fetchComments() {
    // The request waits until the activity is resumed.
    lifecycleScope.launchWhenResumed {
        // A null result ends the fetch with the label and list unchanged.
        val result = doRequest(
            resApi::getCommentList,
            res.resId.toString(),
            commentPage.toString(),
        ) {
            Toast.makeText(this@fetchComments, "获取评论失败!", Toast.LENGTH_SHORT).show()
        } ?: return@launchWhenResumed
        // Uses the server's total, falling back to the size of this page, then 0.
        findViewById<TextView>(R.id.tv_comment_label).text = "评论 ${result.total ?: result.commentRecords?.size ?: 0}"
        (result.commentRecords ?: return@launchWhenResumed).let { comments ->
            if (commentPage == 1) {
                // Page 1 replaces all groups; later pages are appended into the existing lists.
                commentMapping.clear()
            }
            if (comments.isNotEmpty()) {
                comments.forEach {
                    // Top-level comments land under key 0 and replies under their parent's id,
                    // e.g. records with parentCrId null, 42, 42 give key 0 one entry and key 42
                    // two.
                    commentMapping.getOrPut(it.parentCrId ?: 0) { ArrayList() }.add(it)
                }
                commentMapping.map { it.value }.forEach {
                    if (it.size > 1) {
                        // Each list, including entries from earlier pages, is resorted newest
                        // first by createTime.
                        it.sortByDescending { comment -> comment.createTime }
                    }
                }
                commentAdapter.notifyDataSetChanged()
            }
        }
    }
}
