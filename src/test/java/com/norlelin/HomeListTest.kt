/*
 * Drives the home list fragment through paging, load-more failures and search against the test
 * backend. It checks the fragment's videoList and page, and also what the RecyclerView and its
 * adapter show or are told. homeList() opens HomeActivity, takes its first fragment and waits for
 * the ten rows of page 1, so each test starts from a known first page.
 */
package com.norlelin

import androidx.recyclerview.widget.RecyclerView
import com.norlelin.ui.HomeActivity
import com.norlelin.ui.HomeFragment
import kotlinx.android.synthetic.main.fragment_home.btn_search
import kotlinx.android.synthetic.main.fragment_home.et_search
import kotlinx.android.synthetic.main.fragment_home.rv_videos
import kotlinx.android.synthetic.main.fragment_home.srl_refresh
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeListTest : AppTestBase() {
    private fun homeList(): HomeFragment {
        val home = start<HomeActivity>().fragmentList[0] as HomeFragment
        waitFor("page 1") { home.videoList.size == 10 }
        return home
    }

    /**
     * Reads the title of each row that is laid out at this moment, so only attached children
     * count, not every adapter item.
     */
    private fun RecyclerView.shownTitles() = (0 until childCount).map {
        getChildAt(it).findViewById<android.widget.TextView>(R.id.tv_video_list_title).text.toString()
    }

    @Test
    fun `the home list shows page 1, appends page 2 on load more, and a search replaces it`() {
        val home = homeList()
        assertEquals("湖畔咖啡馆", home.videoList[0].title)
        waitFor("the rows") { home.rv_videos.childCount > 0 }
        assertEquals("湖畔咖啡馆", home.rv_videos.shownTitles()[0])

        home.srl_refresh.autoLoadMore()
        waitFor("page 2") { home.videoList.size == 12 }
        assertEquals(2, home.page)
        assertEquals(12, home.rv_videos.adapter!!.itemCount)

        // told starts at the adapter's count and follows each remove and insert notice. If the
        // search swapped the data without matching notices, told would differ from videoList.size
        // at the end.
        var told = home.adapter.itemCount
        home.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(start: Int, count: Int) { told -= count }
            override fun onItemRangeInserted(start: Int, count: Int) { told += count }
        })
        home.et_search.setText("老周")
        home.btn_search.performClick()
        // Page 2 brought the list to 12, so any smaller size shows that the search result has
        // replaced the list rather than been appended to it.
        waitFor("the search") { home.videoList.size < 12 }
        assertEquals(1, home.page)
        assertEquals("the rows that the list was told of", home.videoList.size, told)
        assertTrue(home.videoList.isNotEmpty())
        assertTrue(home.videoList.all { listOf(it.title, it.describe, it.author).any { t -> t!!.contains("老周") } })
    }

    @Test
    fun `an empty page toasts that there is no more, a failed load-more toasts the failure and is tried again`() {
        val home = homeList()
        backend.stop()
        home.srl_refresh.autoLoadMore()
        waitFor("the failure") { lastToast() == "获取资源列表失败,请稍候再试!" }
        assertEquals(10, home.videoList.size)
        // setUp() is called again after the stop so that the next load-more can reach a backend
        // and bring the list from 10 to 12.
        setUp()
        // autoLoadMore returns whether the layout started a load, so it is called again on each
        // poll until a load begins.
        waitFor("the next pull") { home.srl_refresh.autoLoadMore() }
        waitFor("page 2 on the next try") { home.videoList.size == 12 }

        // Setting page to 3 and calling loadRes directly asks for a page past the last one. The
        // list must stay at 12 while the no-more toast shows.
        home.page = 3
        home.loadRes()
        waitFor("the empty page") { lastToast() == "没有更多资源了!" }
        assertEquals(12, home.videoList.size)
    }
}
