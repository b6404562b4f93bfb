/*
 * Feeds a two-level comment tree to an expandable list. In commentMapping, key 0 holds the
 * top-level comments and every other key is a comment's crId holding its replies. Each group
 * expands itself as it is drawn. Drawing the last group requests the next page from the activity,
 * but only if the total comment count has changed since the previous request. Group and child rows
 * share one layout and one binding routine, and child rows are only indented.
 */
package com.norlelin.ui.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.draggable.library.extension.ImageViewerHelper
import com.norlelin.R
import com.norlelin.base.common.expands.BASE_IMAGE_URL
import com.norlelin.base.common.expands.loadOssImage
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.base.ui.CommentExpandableListView
import com.norlelin.net.apis.GetCommentListResp
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip

class CommentAdapter(
    private val activity: ResActivity,
    private val commentMapping: HashMap<Int, ArrayList<GetCommentListResp.CommentRecordBean>>
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        // Top-level comments live under key 0; with no such entry there are no groups.
        return commentMapping[0]?.size ?: 0
    }

    override fun getChildrenCount(groupPos: Int): Int {
        val bean = commentMapping[0]?.get(groupPos)
        // Replies are keyed by the parent's crId, so a missing parent, a null crId or an absent
        // reply list all give zero children.
        val crId = bean?.crId ?: return 0
        return commentMapping[crId]?.size ?: 0
    }

    override fun getGroup(groupPos: Int): GetCommentListResp.CommentRecordBean? {
        return commentMapping[0]?.get(groupPos)
    }

    override fun getChild(groupPos: Int, childPos: Int): GetCommentListResp.CommentRecordBean? {
        val bean = commentMapping[0]?.get(groupPos)
        val crId = bean?.crId ?: return null
        return commentMapping[crId]?.get(childPos)
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Packs the group and child positions into one long, so ids follow list positions rather
        // than comment identity.
        return getCombinedChildId(groupPosition.toLong(), childPosition.toLong())
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpand: Boolean,
        convertView: View?,
        viewGroup: ViewGroup
    ): View {
        val itemView = convertView ?: LayoutInflater.from(activity).inflate(
            R.layout.item_comment, viewGroup, false
        )
        // The non-null assertion depends on positions staying within the key-0 list that
        // getGroupCount reports.
        val commentDetailBean = getGroup(groupPosition)!!
        setUpComment(itemView, commentDetailBean)
        //默认开启所有评论和评论回复
        activity.findViewById<CommentExpandableListView>(R.id.rv_comments).expandGroup(groupPosition)
        // The total counts top-level comments plus every reply list.
        val totalSize = commentMapping.values.sumOf { it.size }
        val groupSize = commentMapping[0]?.size ?: 0
        //更新评论
        if (groupPosition == groupSize - 1 && totalSize != beforeSize) {
            // Example: with 10 comments loaded, drawing the last group fetches page 2 once, and
            // later redraws of that group fetch nothing until the total moves away from 10.
            beforeSize = totalSize
            activity.commentPage++
            activity.fetchComments()
        }
        return itemView
    }

    /**
     * Total comment count at the last page request; it stops repeated scrolling past the last
     * group from fetching again.
     */
    var beforeSize=0

    private fun setUpComment(
        itemView: View,
        commentDetailBean: GetCommentListResp.CommentRecordBean
    ) {
        // Image loads run on the activity's lifecycle scope and wait until it is at least created.
        activity.lifecycleScope.launchWhenCreated {
            itemView.findViewById<CircleImageView>(R.id.civ_user_logo)
                .loadOssImage(commentDetailBean.commentHeadImg)
        }
        itemView.findViewById<TextView>(R.id.tv_username).text = commentDetailBean.commentNickName
        itemView.findViewById<TextView>(R.id.tv_comment_time).text = commentDetailBean.createTime

        // A null or zero toUserId marks a direct comment; otherwise the text is prefixed with a
        // reply marker naming the target user.
        val toUserId = commentDetailBean.toUserId ?: 0
        val replyText =
            if (toUserId != 0) {
                "回复给 @" + commentDetailBean.touserNickName + ": "
            } else ""

        itemView.findViewById<TextView>(R.id.tv_comment_content).text = replyText + (commentDetailBean.content ?: "")
        // Visibility is set in both branches because a recycled row may still show the previous
        // comment's image.
        if (!commentDetailBean.imgUrl.isNullOrEmpty()) {
            itemView.findViewById<ImageView>(R.id.iv_comment_img).visibility = View.VISIBLE
            activity.lifecycleScope.launchWhenCreated {
                itemView.findViewById<ImageView>(R.id.iv_comment_img)
                    .loadOssImage(commentDetailBean.imgUrl)
            }
            // The stored imgUrl is relative, so BASE_IMAGE_URL is prefixed before opening the
            // full-size viewer.
            itemView.findViewById<ImageView>(R.id.iv_comment_img).onClickAntiShake {
                ImageViewerHelper.showSimpleImage(
                    itemView.context,"$BASE_IMAGE_URL${commentDetailBean.imgUrl}","",it,false
                )
            }
        } else {
            itemView.findViewById<ImageView>(R.id.iv_comment_img).visibility = View.GONE
        }
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        viewGroup: ViewGroup
    ): View {
        val itemView = convertView ?: LayoutInflater.from(activity).inflate(
            R.layout.item_comment, viewGroup, false
        )
        val commentDetailBean = getChild(groupPosition, childPosition)!!
        setUpComment(itemView, commentDetailBean)
        val lp = itemView.layoutParams as AbsListView.LayoutParams
        // Replies are indented by 20dp on the left, and this clears the other three paddings.
        itemView.setPadding(itemView.context.dip(20), 0, 0, 0)
        itemView.layoutParams = lp
        return itemView
    }

    /**
     * Every reply row can be selected.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
