/*
 * Shows a paged two-column grid of resources fetched from the commented-resources endpoint, with
 * load-more but no pull-to-refresh. init wires up the back button, the refresh footer and the
 * grid, then requests page 1 with a loading indicator. Each load-more pull bumps page before
 * loadRes runs. loadRes appends whatever comes back to videoList, which the adapter was built
 * with, and then notifies the adapter.
 */
package com.norlelin.ui.me

import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.net.apis.GetResourceListResp
import com.norlelin.net.doRequest
import com.norlelin.net.resApi
import com.norlelin.ui.ResAdapter

class CommentedActivity : BaseActivity() {
    override fun initLayout() = R.layout.activity_commented;

    /**
     * Only grows by appending and nothing here removes entries, so each page's items follow those
     * of the page before.
     */
    val videoList = ArrayList<GetResourceListResp.GetResourceListBean>()
    val adapter by lazy { ResAdapter(mActivity, videoList) }
    var page = 1
    val classicsFooter by lazy { ClassicsFooter(mActivity) }

    override fun init() {
        setStatusBarColor(R.color.colorPrimary)

        // 返回
        findViewById<ImageView>(R.id.btn_back).onClickAntiShake {
            finish()
        }

        // 列表组
        findViewById<SmartRefreshLayout>(R.id.srl_refresh).run {
            setRefreshFooter(classicsFooter)
            // With refresh off, the list can only grow through load-more.
            setEnableRefresh(false)
            setOnLoadMoreListener {
                page++
                loadRes()
            }
        }
        findViewById<RecyclerView>(R.id.rv_videos).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_videos).layoutManager = GridLayoutManager(mActivity, 2)

        loadRes(true)
    }

    fun loadRes(isShowLoading: Boolean = false) {
        lifecycleScope.launchWhenCreated {
            // The page value is sent as a string. On failure the callback stops the footer spinner
            // and steps page back, so a later pull asks for the failed page again.
            doRequest(resApi::getCommentedRes, page.toString(), isShowLoading, {
                Toast.makeText(this@CommentedActivity, "获取资源列表失败,请稍候再试!", Toast.LENGTH_SHORT).show()
                page--
                findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
            })?.resources?.let {
                videoList.addAll(it)
                // An empty page is treated as the end, and the footer still closes as successful.
                if (it.isEmpty()) {
                    Toast.makeText(this@CommentedActivity, "没有更多资源了!", Toast.LENGTH_SHORT).show()
                    findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore(true)
                    adapter.notifyDataSetChanged()
                }else{
                    // The range starts at the old size: with 10 items shown and 6 returned, size
                    // becomes 16, so 6 items are inserted starting at 10.
                    adapter.notifyItemRangeInserted(videoList.size - it.size, it.size)
                    findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore(true)
                }
            }
        }
    }
}
