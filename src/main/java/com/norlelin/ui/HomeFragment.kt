/*
 * Shows a two-column grid of resources fetched page by page, with pull-to-refresh, load-more and
 * keyword search. init wires the refresh layout, grid and search box, then makes the first load.
 * Every path sets page or keyword and calls loadRes, which replaces the list on page 1 and appends
 * otherwise. videoList is shared with the adapter, so each change to it is followed by a matching
 * adapter notification.
 */
package com.norlelin.ui

import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity
import com.norlelin.base.baseui.BaseFragment
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.base.common.expands.toast
import com.norlelin.net.apis.GetResourceListResp
import com.norlelin.net.doRequest
import com.norlelin.net.resApi
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment() {
    // Handed to the adapter by reference; loadRes mutates it in place rather than replacing it.
    val videoList: ArrayList<GetResourceListResp.GetResourceListBean> = ArrayList()
    val adapter: ResAdapter by lazy { ResAdapter(mActivity as BaseActivity, videoList) }
    // One-based page sent to the server; reset to 1 for a fresh load, raised by load-more and
    // lowered again on failure.
    var page = 1
    var keyword = ""
    val classicsHeader: ClassicsHeader by lazy {
        ClassicsHeader(mActivity)
    }
    val classicsFooter: ClassicsFooter by lazy {
        ClassicsFooter(mActivity)
    }

    override fun initLayout(): Int {
        return R.layout.fragment_home
    }

    override fun init() {
        (mActivity as? BaseActivity)?.setStatusBarColor(R.color.colorPrimary)
        srl_refresh.setRefreshHeader(classicsHeader)
        srl_refresh.setRefreshFooter(classicsFooter)
        srl_refresh.setOnRefreshListener {
            page = 1
            loadRes()
        }
        srl_refresh.setOnLoadMoreListener {
            page++
            loadRes()
        }
        rv_videos.adapter = adapter
        rv_videos.layoutManager = GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false)
        // A search restarts from page 1 with the current text and shows the loading indicator.
        btn_search.onClickAntiShake {
            page = 1
            keyword = et_search.text.toString()
            loadRes(true)
        }
        // Enter goes through the search button so both share the same reset logic; returning true
        // consumes the key.
        et_search.setOnKeyListener { _, keyCode, _ ->
            if(keyCode == KeyEvent.KEYCODE_ENTER) {
                btn_search.callOnClick()
                true
            } else false
        }
        loadRes(true)
    }

    /**
     * 加载资源数据
     */
    fun loadRes(isShowLoading: Boolean = false) {
        lifecycleScope.launchWhenCreated {
            // An empty keyword is sent as a single space, not an empty string.
            val res =
                doRequest(resApi::getResourceList, page.toString(), if(keyword.isEmpty()) " " else keyword, isShowLoading) {
                    // On failure both indicators are stopped, because the same call serves
                    // pull-to-refresh and load-more; page steps back so the next try asks for it again.
                    toast("获取资源列表失败,请稍候再试!")
                    page--
                    srl_refresh.finishRefresh()
                    srl_refresh.finishLoadMore()
                }
            res?.resources?.run {
                // Removal is notified before clear so the range uses the old item count.
                if(page == 1) {
                    adapter.notifyItemRangeRemoved(0, videoList.size)
                    videoList.clear()
                }
                videoList.addAll(this)
                if(this.isEmpty()) {
                    toast("没有更多资源了!")
                    srl_refresh.finishLoadMore(true)
                    srl_refresh.finishRefresh(false)
                    // Also covers a page-1 result that cleared the list and added nothing.
                    adapter.notifyDataSetChanged()
                } else {
                    if(page == 1) adapter.notifyItemRangeInserted(0, this.size)
                    else adapter.notifyItemRangeInserted(videoList.size - this.size, this.size)
                    srl_refresh.finishLoadMore(true)
                    srl_refresh.finishRefresh(true)
                }
            }
        }
    }
}
