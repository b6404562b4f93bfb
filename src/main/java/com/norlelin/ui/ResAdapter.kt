/*
 * Fills RecyclerView rows from the item_res layout with resource beans: title, author and
 * description text, a play icon shown only for resType 0, and avatar and cover images loaded
 * inside the activity's lifecycle scope. The preview image is sized once per created holder from
 * the display size. A debounced click opens ResActivity with the bean sent as JSON.
 */
package com.norlelin.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity
import com.norlelin.base.baseui.BaseRecyclerViewAdapter
import com.norlelin.base.baseui.BaseViewHolder
import com.norlelin.base.common.GSON
import com.norlelin.base.common.expands.loadOssImage
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.net.apis.GetResourceListResp
import com.norlelin.ui.video.ResActivity

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class ResAdapter(
        val activity: BaseActivity,
        val videoList: ArrayList<GetResourceListResp.GetResourceListBean>
) : BaseRecyclerViewAdapter() {

    override fun initItemLayout(viewType: Int): Int =  R.layout.item_res

    /**
     * 定义屏幕宽度
     */
    private val sw by lazy {
        // Read once, on first access, from the activity's default display, in pixels.
        activity.windowManager.defaultDisplay.width
    }
    /**
     * 屏幕高度的一半
     */
    private val sh by lazy {
        activity.windowManager.defaultDisplay.height/2
    }



    override fun onBindViewHolder(
            itemView: View,
            holder: BaseViewHolder,
            position: Int
    ) {
        val bean = videoList[position]
        //标题
        itemView.findViewById<TextView>(R.id.tv_video_list_title).text = bean.title ?: ""
        //主播
        itemView.findViewById<TextView>(R.id.tv_video_list_uploader).text = bean.author ?: ""
        //描述
        itemView.findViewById<TextView>(R.id.tv_video_list_desc).apply {
            // A null or blank description hides the view, so the row leaves no gap for it.
            visibility = if (bean.describe.isNullOrBlank()) View.GONE else View.VISIBLE
        }.text = bean.describe ?: ""
        //播放按钮
        itemView.findViewById<ImageView>(R.id.iv_play).visibility =
                if (bean.resType == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        itemView.findViewById<ImageView>(R.id.iv_video_list_avatar).visibility = View.VISIBLE
        itemView.onClickAntiShake {
            // The bean goes over as a JSON string under the key "res", so ResActivity must parse
            // it back with a matching type.
            activity.startActivity<ResActivity>("res" to GSON.toJson(bean))
        }
        // The image loads wait until the activity is at least CREATED.
        activity.lifecycleScope.launchWhenCreated {
            itemView.findViewById<ImageView>(R.id.iv_video_list_avatar).loadOssImage(bean.headImg)
            itemView.findViewById<ImageView>(R.id.iv_video_list_preview).loadOssImage(bean.coverImg)
        }
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    /**
     * 重写方法，实现根据屏幕宽高设置缩略图的宽度和高度
     *
     * @param parent   recyclerView
     * @param viewType 视图类型
     * @return 初始化好的BaseViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        holder.itemView.findViewById<ImageView>(R.id.iv_video_list_preview)?.apply {
            (layoutParams as RelativeLayout.LayoutParams).let {
                // Example: with sw 1080 and density 3, dip(30) is 90, so the width is 450; with a
                // 2340 display height, sh is 1170, so the height is 390.
                it.width = sw / 2 - activity.dip(30)
                it.height = sh / 3
                layoutParams = it
            }
        }
        return holder
    }

}
