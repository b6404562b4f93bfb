/*
 * Drives the account screens end to end under Robolectric against the test backend and OSS
 * servers: SMS login and its input checks, the me tab, user-info editing with avatar uploads,
 * field edits, and the licence screen. Each test starts from AppTestBase's fresh servers in a
 * logged-out state. It taps views with tap and waits for asynchronous work with waitFor, watching
 * toasts or isFinishing. Screens the app starts are checked through the next started intent, or
 * launched with next.
 */
package com.norlelin

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import java.io.File
import androidx.viewpager.widget.ViewPager
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.TOKEN
import com.norlelin.stubs.StandIns
import com.norlelin.ui.HomeActivity
import com.norlelin.ui.me.CommentedActivity
import com.norlelin.ui.me.LicenseActivity
import com.norlelin.ui.me.LoginActivity
import com.norlelin.ui.me.MeFragment
import com.norlelin.ui.me.ModifyUserInfoActivity
import com.norlelin.ui.me.PreserveActivity
import com.norlelin.ui.me.UserInfoActivity
import com.shizhefei.view.indicator.FixedIndicatorView
import kotlinx.android.synthetic.main.activity_login.btn_get_verify_code
import kotlinx.android.synthetic.main.activity_login.btn_login
import kotlinx.android.synthetic.main.activity_login.cb_agree_user_license
import kotlinx.android.synthetic.main.activity_login.et_phone
import kotlinx.android.synthetic.main.activity_login.et_verify_code
import kotlinx.android.synthetic.main.activity_login.tv_license_body
import kotlinx.android.synthetic.main.activity_modify_user_info.btn_confirm
import kotlinx.android.synthetic.main.activity_modify_user_info.btn_delete
import kotlinx.android.synthetic.main.activity_modify_user_info.et_user_info
import kotlinx.android.synthetic.main.activity_modify_user_info.tv_title
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AccountTest : AppTestBase() {
    @Test
    fun `a new phone logs in with its sms code and is asked for an address`() {
        val login = start<LoginActivity>()
        login.et_phone.setText("13912345678")
        // Requesting a code disables the button and shows a countdown whose text starts with a
        // bracket.
        login.btn_get_verify_code.tap()
        assertFalse(login.btn_get_verify_code.isEnabled)
        assertTrue(login.btn_get_verify_code.text.startsWith("("))
        // The toast only appears once the asynchronous send succeeds.
        waitFor("the sms") { lastToast() == "获取验证码成功,请注意查收!" }
        // The backend records the code it sent, so the test reads it from there instead of from an
        // SMS.
        login.et_verify_code.setText(backend.lastSmsCode("13912345678"))
        login.cb_agree_user_license.isChecked = true
        login.btn_login.tap()
        // A finished login closes the screen.
        waitFor("the login") { login.isFinishing }
        assertEquals("13912345678", LOGIN_USER_INFO!!.userName)
        assertNotNull(TOKEN)
        // A fresh number has no address, so the app opens ModifyUserInfoActivity for the addr key.
        val modify = next<ModifyUserInfoActivity>()
        assertEquals("addr", modify.key)
    }

    @Test
    fun `login refuses a bad phone, a missing code and an unread licence, and opens dest for a user with an address`() {
        val login = start<LoginActivity>(Intent(app, LoginActivity::class.java).putExtra("dest", PreserveActivity::class.java.name))
        // Five digits fail the phone check before any request is made, so the button stays
        // enabled.
        login.et_phone.setText("12345")
        login.btn_get_verify_code.tap()
        assertEquals("手机号不合法!", lastToast())
        assertTrue(login.btn_get_verify_code.isEnabled)

        login.et_phone.setText(VIEWER)
        // With no code, login is refused before the licence is even checked.
        login.btn_login.tap()
        assertEquals("请输入验证码!", lastToast())
        login.btn_get_verify_code.tap()
        waitFor("the sms") { lastToast() == "获取验证码成功,请注意查收!" }
        login.et_verify_code.setText(backend.lastSmsCode(VIEWER))
        // The code is now present but the licence is still unticked.
        login.btn_login.tap()
        assertEquals("请先阅读并同意用户条款和隐私协议!", lastToast())

        // Tapping the licence text opens LicenseActivity while login stays open.
        login.tv_license_body.tap()
        assertEquals(LicenseActivity::class.java.name, nextStartedClass())
        login.cb_agree_user_license.isChecked = true
        login.btn_login.tap()
        waitFor("the login") { login.isFinishing }
        // VIEWER already has an address, so dest opens instead of the address form.
        assertEquals(PreserveActivity::class.java.name, nextStartedClass())

        // With the backend stopped, the send fails and the button returns to its idle label and
        // enabled state.
        backend.stop()
        val offline = start<LoginActivity>()
        offline.et_phone.setText(VIEWER)
        offline.btn_get_verify_code.tap()
        waitFor("the failed send") { lastToast()!!.startsWith("获取验证码失败:") }
        assertTrue(offline.btn_get_verify_code.isEnabled)
        assertEquals("获取验证码", offline.btn_get_verify_code.text.toString())
    }

    @Test
    fun `the me tab asks for a login when logged out, else greets the user and opens its entries`() {
        val home = start<HomeActivity>()
        val tabs = home.findViewById<FixedIndicatorView>(R.id.fiv_tab_indicator)
        val pager = home.findViewById<ViewPager>(R.id.svp_tabvp)
        // Waits until both tabs exist.
        waitFor("the tabs") { tabs.childCount == 2 }
        // While logged out, tapping the second tab keeps page 0 and opens login instead.
        tabs.getChildAt(1).performClick()
        assertEquals(0, pager.currentItem)
        assertEquals(LoginActivity::class.java.name, nextStartedClass())

        // login sets TOKEN and LOGIN_USER_INFO directly, without going through the login screen.
        val user = login(VIEWER)
        tabs.getChildAt(1).performClick()
        assertEquals(1, pager.currentItem)
        val me = (home.fragmentList[1] as MeFragment).requireView()
        // The greeting is "Hi, " followed by the nickname.
        waitFor("the greeting") { me.findViewById<TextView>(R.id.tv_username).text == "Hi, ${user.nickName}" }
        // Each entry must open its own screen; nextStartedClass consumes one intent per tap, so
        // each check matches the tap just made.
        mapOf(R.id.si_self_info to UserInfoActivity::class, R.id.si_commented to CommentedActivity::class,
            R.id.si_private_policy to LicenseActivity::class).forEach { (id, screen) ->
            me.findViewById<View>(id).tap()
            assertEquals(screen.java.name, nextStartedClass())
        }
    }

    @Test
    fun `user info edits the nickname, takes an avatar with the camera, keeps it when an upload fails, and logs out`() {
        val user = login(VIEWER)
        val info = start<UserInfoActivity>()
        assertEquals(user.nickName, info.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        // Tapping the label starts the edit screen with key nickName and the current value as
        // oriValue.
        info.findViewById<View>(R.id.tv_nick_name_label).tap()
        val edit = shadowOf(app).nextStartedActivity
        assertEquals("nickName", edit.getStringExtra("key"))
        assertEquals(user.nickName, edit.getStringExtra("oriValue"))

        info.findViewById<View>(R.id.tv_head_img).tap()
        // Item 0 of the avatar dialog takes a photo with the camera; item 1 is used below for the
        // album.
        shadowOf(latestDialog()).clickOnItem(0)
        val camera = next<EasyPhotosActivity>()
        // EasyPhotos asks the system camera for a capture. The test fulfils it by writing a PNG to
        // the file that EXTRA_OUTPUT names under the cache's easyphotos folder, then returning
        // RESULT_OK.
        val capture = shadowOf(camera).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val photo = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!
        File(app.cacheDir, "easyphotos/$photo").writeBytes(StandIns.png("avatar"))
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        waitFor("the avatar") { lastToast() == "修改头像成功!" }
        // The saved avatar is an object key under aoxs/pictures/: it exists in the OSS bucket, and
        // a fresh getUserInfo returns it from the server.
        val key = LOGIN_USER_INFO!!.headImg!!
        assertTrue(key.startsWith("aoxs/pictures/"))
        assertNotNull(oss.get(StandIns.BUCKET, key))
        assertEquals(key, login(VIEWER).headImg)

        // With OSS stopped, an album pick must fail to upload and leave the saved key unchanged.
        oss.stop()
        addMedia("album.png")
        info.findViewById<View>(R.id.tv_head_img).tap()
        shadowOf(latestDialog()).clickOnItem(1)
        pickInAlbum(0)
        waitFor("the failed upload") { lastToast() == "上传失败,请稍候重试! " }
        // The sleep and an extra idle give any late save time to run before the key is compared.
        Thread.sleep(500)
        idle()
        assertEquals(key, login(VIEWER).headImg)

        // Logout asks for confirmation; the positive button clears TOKEN and LOGIN_USER_INFO,
        // finishes the screen and opens HomeActivity.
        info.findViewById<View>(R.id.tv_logout).tap()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).tap()
        assertNull(LOGIN_USER_INFO)
        assertNull(TOKEN)
        assertTrue(info.isFinishing)
        assertEquals(HomeActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun `modifying a field refuses it empty, else saves it, refetches the user and opens dest`() {
        login(UPLOADER)
        // descriptor builds both the title and the empty-input toast: 收货地址 gives 修改收货地址 and
        // 请输入收货地址!.
        val modify = start<ModifyUserInfoActivity>(Intent(app, ModifyUserInfoActivity::class.java)
            .putExtra("key", "addr").putExtra("descriptor", "收货地址").putExtra("oriValue", "旧地址")
            .putExtra("dest", PreserveActivity::class.java.name))
        assertEquals("修改收货地址", modify.tv_title.text.toString())
        assertEquals("旧地址", modify.et_user_info.text.toString())
        // Delete clears the field, so confirm sees an empty value.
        modify.btn_delete.tap()
        modify.btn_confirm.tap()
        assertEquals("请输入收货地址!", lastToast())

        modify.et_user_info.setText("杭州市滨江区江南大道 1 号")
        modify.btn_confirm.tap()
        // A save finishes the screen, updates LOGIN_USER_INFO and the server's copy, then opens
        // dest.
        waitFor("the save") { modify.isFinishing }
        assertEquals("杭州市滨江区江南大道 1 号", LOGIN_USER_INFO!!.addr)
        assertEquals("杭州市滨江区江南大道 1 号", login(UPLOADER).addr)
        assertEquals(PreserveActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun `the licence shows the agreement and back closes it`() {
        val licence = start<LicenseActivity>()
        // Only checks that the agreement text contains its title phrase.
        assertTrue(licence.findViewById<TextView>(R.id.tv_license).text.contains("用户使用协议"))
        // The back button finishes the screen.
        licence.findViewById<View>(R.id.btn_back).tap()
        assertTrue(licence.isFinishing)
    }
}
