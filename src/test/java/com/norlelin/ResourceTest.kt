/*
 * Exercises ResActivity for photo, mixed and video resources, its comment list and reply flow, the
 * reservation screen and the commented list, all against the test backend and oss store. A bean is
 * fetched from list pages 1 and 2 and handed to ResActivity as JSON in the "res" extra. Activities
 * that a tap starts are read from the application's shadow and then built with Robolectric, as the
 * image viewer is.
 */
package com.norlelin

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draggable.library.extension.ImagesViewerActivity
import com.draggable.library.extension.view.HackyViewPager
import com.jude.rollviewpager.RollPagerView
import com.norlelin.base.common.GSON
import com.norlelin.net.apis.GetResourceListResp.GetResourceListBean
import com.norlelin.net.resApi
import com.norlelin.stubs.StandIns
import com.norlelin.ui.HomeActivity
import com.norlelin.ui.me.CommentedActivity
import com.norlelin.ui.me.LoginActivity
import com.norlelin.ui.me.PreserveActivity
import com.norlelin.ui.video.ResActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.android.synthetic.main.activity_preserve.btn_back
import kotlinx.android.synthetic.main.activity_preserve.btn_confirm
import kotlinx.android.synthetic.main.activity_preserve.et_address
import kotlinx.android.synthetic.main.activity_preserve.et_contact
import kotlinx.android.synthetic.main.activity_preserve.et_phone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

class ResourceTest : AppTestBase() {
    /**
     * Searches pages 1 and 2 of the resource list for the bean with this resId. first() throws if
     * neither page holds it.
     */
    private fun bean(resId: Int): GetResourceListBean =
        (1..2).flatMap { runBlocking { resApi.getResourceList("$it", " ") }.resources!! }.first { it.resId == resId }

    private fun open(resId: Int) = start<ResActivity>(Intent(app, ResActivity::class.java).putExtra("res", GSON.toJson(bean(resId))))

    /**
     * Polls until the application records a started activity and returns that intent. Reading it
     * removes it from the queue, so the next call sees the one after it.
     */
    private fun nextStarted(what: String): Intent {
        var intent: Intent? = null
        waitFor(what) { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Opens the viewer that a tap started, and waits out the second after which the screen looks it up. */
    private fun openViewer() = Robolectric.buildActivity(ImagesViewerActivity::class.java, nextStarted("the viewer")).setup()
        .also { Thread.sleep(1200); waitFor("the viewer's lookup") { true } }

    @Test
    fun `a photo resource from the home list pages its images, opens the viewer and follows its image back`() {
        val home = start<HomeActivity>()
        val rows by lazy { home.findViewById<RecyclerView>(R.id.rv_videos) }
        waitFor("the home list") { rows.childCount > 0 }
        // Tapping the first row must open ResActivity with resId 12, a photo resource of three
        // images, and post a play record for it to the backend.
        rows.getChildAt(0).tap()
        val res = next<ResActivity>()
        assertEquals(12, res.res.resId)
        waitFor("the play record") { backend.playRecords.any { it.second == 12 } }
        val photos = res.findViewById<RollPagerView>(R.id.vp_photos)
        assertEquals(View.VISIBLE, photos.visibility)
        assertEquals(View.GONE, res.findViewById<View>(R.id.video_player).visibility)
        assertEquals(3, photos.viewPager.adapter!!.count)
        val first = photos.viewPager.getChildAt(0) as ImageView
        waitFor("the first image") { first.drawable != null }

        first.tap()
        val viewer = openViewer()
        val pages = viewer.get().findViewById<HackyViewPager>(R.id.mImageViewerViewPage)
        assertEquals(3, pages.adapter!!.count)
        assertEquals(0, pages.currentItem)
        // The viewer is moved to its last page and then stopped. When it goes away, the resource's
        // pager must be on the same page, 2.
        pages.currentItem = 2
        viewer.pause().stop()
        assertEquals(2, photos.viewPager.currentItem)

        // With a video first, image 1 of the viewer is page 2 of the pager.
        val mixed = open(11).findViewById<RollPagerView>(R.id.vp_photos).viewPager
        // Page 0 holds the video, so pager page 1 is the first image and tapping it opens the
        // viewer at image 0.
        mixed.currentItem = 1
        waitFor("the image page") { (mixed.getChildAt(1) as? ImageView)?.drawable != null }
        mixed.getChildAt(1).tap()
        val second = openViewer()
        second.get().findViewById<HackyViewPager>(R.id.mImageViewerViewPage).currentItem = 1
        second.pause().stop()
        assertEquals(2, mixed.currentItem)
    }

    @Test
    fun `a video resource plays its signed url, and fullscreen hides the comments and the reservation`() {
        val sources = ArrayList<String>()
        // Every data source given to a media player is read by reflection from Robolectric's
        // DataSource. Each is answered with a 1000 ms duration and no preparation delay, so
        // playback can start.
        ShadowMediaPlayer.setMediaInfoProvider {
            sources += DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(it) as String
            ShadowMediaPlayer.MediaInfo(1000, 0)
        }
        val res = open(3)
        val player = res.findViewById<StandardGSYVideoPlayer>(R.id.video_player)
        assertEquals(View.VISIBLE, player.visibility)
        assertEquals(View.GONE, res.findViewById<View>(R.id.vp_photos).visibility)
        waitFor("the cover") { player.thumbImageView != null }
        // The cover is clicked on every poll until the player has asked for a source.
        waitFor("playback") { player.thumbImageView!!.performClick(); sources.isNotEmpty() }
        // The source must start with the endpoint path of r3.mp4 and carry a Signature parameter,
        // so the player gets a signed url and not the bare key.
        assertTrue(sources[0], sources[0].startsWith("${oss.endpoint}/aoxs/aoxs/videos/r3.mp4?") && "Signature=" in sources[0])

        player.fullscreenButton.tap()
        assertEquals(View.GONE, res.findViewById<View>(R.id.ll_comment_area).visibility)
        assertEquals(View.GONE, res.findViewById<View>(R.id.btn_preserve).visibility)
        player.fullscreenButton.tap()
        assertEquals(View.VISIBLE, res.findViewById<View>(R.id.ll_comment_area).visibility)
        assertEquals(View.VISIBLE, res.findViewById<View>(R.id.btn_preserve).visibility)
    }

    @Test
    fun `comments group their replies, need a login and a text, and a reply with a photo is sent and reloads the list`() {
        val res = open(12)
        val label = res.findViewById<TextView>(R.id.tv_comment_label)
        // The label shows the total count, so "评论 4" means the first page has loaded.
        waitFor("the comments") { label.text == "评论 4" }
        // Top-level comments are the groups, in falling crId order, 4 then 1. Comment 1's replies,
        // 3 and 2, are its children.
        assertEquals(listOf(4, 1), (0..1).map { res.commentAdapter.getGroup(it)!!.crId })
        assertEquals(listOf(3, 2), (0..1).map { res.commentAdapter.getChild(1, it)!!.crId })
        val list = res.findViewById<ExpandableListView>(R.id.rv_comments)
        waitFor("the rows") { list.childCount > 0 }
        // Scrolling to the last row must load comment page 2, which commentPage reports.
        list.setSelection(list.count - 1)
        waitFor("the next page") { res.commentPage == 2 }
        list.setSelection(0)
        waitFor("the top") { list.firstVisiblePosition == 0 }
        // Tapping the image of the first comment must start the image viewer.
        list.getChildAt(0).findViewById<View>(R.id.iv_comment_img).tap()
        assertEquals(ImagesViewerActivity::class.java.name, nextStartedClass())

        val send = res.findViewById<View>(R.id.btn_send_comment)
        // Logged out, sending toasts and starts the login screen before the text is checked. Only
        // after the login does an empty text give its own toast.
        send.tap()
        assertEquals("您尚未登录,请先登录!", lastToast())
        assertEquals(LoginActivity::class.java.name, nextStartedClass())
        login(UPLOADER)
        send.tap()
        assertEquals("请填写评论内容!", lastToast())

        // Clicking group 1 fills the input with that comment's reply prefix, so the reply is
        // addressed to comment 1.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1))
        val input = res.findViewById<EditText>(R.id.et_comments)
        assertEquals(res.commentAdapter.getGroup(1)!!.toReplyAtStr(), input.text.toString())
        input.append("谢谢")
        addMedia("reply.png")
        res.findViewById<View>(R.id.btn_choose_photo).tap()
        // The photo is ready once commentPhoto is set.
        pickInAlbum(0)
        waitFor("the photo") { res.commentPhoto != null }
        send.tap()
        waitFor("the comment") { lastToast() == "评论成功!" }
        waitFor("the reload") { label.text == "评论 5" }
        // The first record of page 1 is taken as the new reply. Its parent is comment 1 and it
        // goes to user 2. Its text ends with what was typed, its image is stored in the bucket,
        // and commentPhoto is cleared after sending.
        val sent = runBlocking { resApi.getCommentList("12", "1") }.commentRecords!!.first()
        assertEquals(1, sent.parentCrId)
        assertEquals(2, sent.toUserId)
        assertTrue(sent.content!!.endsWith("谢谢"))
        assertNotNull(oss.get(StandIns.BUCKET, sent.imgUrl!!))
        assertNull(res.commentPhoto)
    }

    @Test
    fun `reservation goes through the login when logged out, flags empty fields and submits`() {
        val res = open(1)
        res.findViewById<View>(R.id.btn_preserve).tap()
        // Logged out, the reservation starts the login screen and names PreserveActivity in the
        // "dest" extra of that intent.
        val toLogin = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        assertEquals(PreserveActivity::class.java.name, toLogin.getStringExtra("dest"))

        val user = login(VIEWER)
        res.findViewById<View>(R.id.btn_preserve).tap()
        val preserve = next<PreserveActivity>()
        // The phone and address fields start filled from the logged-in user.
        assertEquals(user.phone, preserve.et_phone.text.toString())
        assertEquals(user.addr, preserve.et_address.text.toString())
        // With the contact empty, confirm sets an error on that field and the screen stays open.
        preserve.btn_confirm.tap()
        assertNotNull(preserve.et_contact.error)
        assertTrue(!preserve.isFinishing)
        preserve.et_contact.setText("林小姐")
        preserve.btn_confirm.tap()
        waitFor("the submit") { lastToast() == "提交成功!" }
        assertTrue(preserve.isFinishing)
        start<PreserveActivity>().apply { btn_back.tap(); assertTrue(isFinishing) }
    }

    @Test
    fun `the commented list shows what the user commented on, loads more on pull-up, tries a failed page again and says when there is no more`() {
        login(VIEWER)
        val screen = start<CommentedActivity>()
        // The viewer has commented on resources 1, 3 and 12, and they come back in that order.
        waitFor("the list") { screen.videoList.size == 3 }
        assertEquals(listOf(1, 3, 12), screen.videoList.map { it.resId })
        // A failed load-more toasts the failure. setUp and a new login restore the backend. The
        // retried page 2 is empty, so page ends at 2 and the list keeps its three items.
        backend.stop()
        screen.findViewById<SmartRefreshLayout>(R.id.srl_refresh).autoLoadMore()
        waitFor("the failure") { lastToast() == "获取资源列表失败,请稍候再试!" }
        setUp()
        login(VIEWER)
        waitFor("the next pull") { screen.findViewById<SmartRefreshLayout>(R.id.srl_refresh).autoLoadMore() }
        waitFor("the empty page") { lastToast() == "没有更多资源了!" }
        assertEquals(2, screen.page)
        assertEquals(3, screen.videoList.size)
        screen.findViewById<View>(R.id.btn_back).tap()
        assertTrue(screen.isFinishing)
    }
}
