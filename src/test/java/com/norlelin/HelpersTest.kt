/*
 * Exercises the app's shared helpers directly rather than through screens. The first test covers
 * property delegates backed by Hawk and SharedPreferences, the second calendar, number, string and
 * JSON helpers, the third EditText validation, and the fourth UI helpers for dialogs, calls,
 * fragments, inflation and LiveData. Each assertion pins the helper's result for one concrete
 * input, so the tests also serve as worked examples.
 */
package com.norlelin

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.norlelin.base.common.HawkValueVarNotNull
import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.LOGIN_USER_INFO_OBSERVABLE
import com.norlelin.base.common.NotNullSingleValueVar
import com.norlelin.base.common.SEQDelegate
import com.norlelin.base.common.SpValueVar
import com.norlelin.base.common.TOKEN
import com.norlelin.base.common.expands.*
import com.norlelin.base.common.utils.MD5
import com.norlelin.base.common.utils.call
import com.norlelin.base.common.utils.getProcessName
import com.norlelin.base.common.utils.getWifiName
import com.norlelin.net.apis.UserInfoBean
import com.norlelin.ui.HomeActivity
import com.norlelin.ui.me.LicenseActivity
import com.orhanobut.hawk.Hawk
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HelpersTest : AppTestBase() {
    @Test
    fun `the persistent values keep what their comments say`() {
        // TOKEN writes through to Hawk under TOKEN_KEY.
        TOKEN = "t-1"
        assertEquals("t-1", Hawk.get<String>("TOKEN_KEY"))
        TOKEN = null
        Hawk.put("TOKEN_KEY", "t-2") // a cached null is read again
        assertEquals("t-2", TOKEN)

        val user = UserInfoBean()
        // idle lets the main looper deliver the change, and the observable then holds the same
        // instance.
        LOGIN_USER_INFO = user
        idle()
        assertSame(user, LOGIN_USER_INFO_OBSERVABLE.value)

        // The default 5 is both returned and present in Hawk under COUNT.
        var count by HawkValueVarNotNull(5, "COUNT")
        assertEquals(5, count)
        assertEquals(5, Hawk.get<Int>("COUNT"))
        // The shared preferences file is config, and the key is the property's name, here name.
        var name by SpValueVar(default = "无名")
        assertEquals("无名", name)
        name = "小鹿"
        assertEquals("小鹿", app.getSharedPreferences("config", 0).getString("name", null))

        // Reading before any write throws; only the first write is kept and later ones are
        // ignored.
        var once: String by NotNullSingleValueVar()
        assertThrows(IllegalStateException::class.java) { once.length }
        once = "first"
        once = "second"
        assertEquals("first", once)

        // Each read returns the next number from 1; any assignment resets it, so the next read is
        // 1 again.
        var seq by SEQDelegate()
        assertEquals(listOf(1, 2, 3), List(3) { seq })
        seq = 99
        assertEquals(1, seq)
    }

    @Test
    fun `calendar, number, string and json helpers`() {
        val day = Calendar.getInstance().apply { set(2018, Calendar.SEPTEMBER, 20, 22, 10, 8) }
        // cnString uses slashes; dateInt is yyyyMMdd as a number; minuteString drops the
        // separators and the seconds.
        assertEquals("2018/09/20 22:10:08", day.cnString)
        assertEquals(20180920, day.dateInt)
        assertEquals("201809202210", day.minuteString)
        assertEquals("周四", day.getCnDayOfWeek())
        // standardTimeStamp and fromStandardForm round-trip the same text.
        assertEquals("2018-09-20 22:10:08", fromStandardForm(day.standardTimeStamp).standardTimeStamp)
        // dateEqual compares only the day, ignoring the time.
        assertTrue(day.dateEqual(fromStandardForm("2018-09-20 00:00:01")))
        // fromCnString returns null for dashed text, since cnString uses slashes.
        assertNull(fromCnString("2018-09-20"))
        assertEquals(0, Calendar.getInstance().apply { timeInMillis = getTodayStart() }.get(Calendar.HOUR_OF_DAY))
        assertEquals(standardFormat.format(Date(day.timeInMillis)), day.timeInMillis.mills2Standard())

        // 5 is 101 in binary, left-padded to 00101; for 40, which is 101000, the test expects the
        // first five digits.
        assertEquals("00101", 5.toBin(5))
        assertEquals("10100", 40.toBin(5))
        // atLeast and atMost clamp a value from below and from above.
        assertEquals(3, 1.atLeast(3))
        assertEquals(3, 5.atMost(3))
        // A month counts as 30 days: 30 × 86,400,000 ms = 2,592,000,000.
        assertEquals(2_592_000_000L, 1.month2Mills())

        assertEquals("\\u4e2d\\u61", "中a".toUnicode())
        assertEquals("中a", "中a".toUnicode().fromUnicode())
        // A null receiver yields an empty string.
        assertEquals("", null.replaceUnicode())
        assertTrue("13800000000".isPhone())
        // A number starting with 2 is rejected.
        assertFalse("23800000000".isPhone())
        // div builds a one-entry map with the value as text, so null becomes "null", and + merges
        // the maps.
        assertEquals(hashMapOf("a" to "1", "b" to "null", "c" to "3"), "a".div(1) + "b".div(null) + "c".div(3))
        assertEquals(mapOf("k" to "1"), "k" * 1)
        assertEquals("小鹿", "{\"nickName\":\"小鹿\"}".json2Obj<UserInfoBean>()!!.nickName)
        // An empty string yields null rather than throwing.
        assertNull("".json2Obj<UserInfoBean>())
        // MD5 returns lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5("abc"))
    }

    @Test
    fun `input checks flag what is wrong`() {
        // The started activity only serves as the context for the EditTexts.
        val screen = start<LicenseActivity>()
        fun field(text: String, hint: String? = null) = EditText(screen).apply { setText(text); this.hint = hint }
        // A blank field counts as empty, and its error comes from the hint, not from the argument.
        val blank = field(" ", "请输入联系人")
        assertTrue(blank.isEmpty("ignored"))
        assertEquals("请输入联系人", blank.error)
        assertTrue(field("").isEmpty())
        assertFalse(field("x").isEmpty())
        // Ten digits fail the phone check and set a fixed error message.
        val phone = field("1380000000")
        assertFalse(phone.isPhone())
        assertEquals("手机号格式不合法", phone.error)
        // wxid_ forms and plain digits pass; a1 fails.
        assertTrue(field("wxid_abc").isWxNumber())
        assertTrue(field("12345").isWxNumber())
        assertFalse(field("a1").isWxNumber())

        // anyEmpty marks every empty field, not just the first one.
        val empties = arrayOf(field(""), field("ok"), field(""))
        assertTrue(empties.anyEmpty())
        assertEquals(listOf(true, false, true), empties.map { it.error != null })
        // In the map form only one of the two empty keys gets an error.
        val map = linkedMapOf(field("") to "first", field("") to "second")
        assertTrue(HashMap(map).anyEmpty())
        assertEquals(1, map.keys.count { it.error != null })
    }

    @Test
    fun `dialog, permission, call, fragment, inflate and live data helpers`() {
        val home = start<HomeActivity>()
        var answer = ""
        // onPositive and onNegative attach the button actions; tapping negative runs only its own
        // block.
        showDoubleChoiceAlert {
            message = "确定?"
            onPositive { answer = "yes" }
            onNegative { answer = "no" }
        }
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).tap()
        assertEquals("no", answer)

        // With CALL_PHONE granted, call starts ACTION_CALL with a tel: URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        call(home, "10086")
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel:10086", dial.dataString)

        // After add and then replace, extra is shown and every other fragment is hidden.
        val extra = Fragment()
        home.addFragment(extra)
        home.replaceFragment(extra)
        idle()
        assertTrue(home.supportFragmentManager.fragments.all { it.isHidden == (it !== extra) })
        // hideIme is only called here, not asserted.
        home.hideIme(EditText(home))

        val tab = home.inflateLayout(R.layout.item_home_tab)
        assertTrue(tab.findViewById<TextView>(R.id.tv_tab_text) != null)

        val seen = ArrayList<UserInfoBean?>()
        val data = MutableLiveData<UserInfoBean?>()
        // The second "a" is a new instance yet is not delivered, so ob skips a value that matches
        // the last one even without identity.
        data.ob(home) { seen += it }
        data.value = UserInfoBean().apply { nickName = "a" }
        data.value = UserInfoBean().apply { nickName = "a" }
        data.value = UserInfoBean().apply { nickName = "b" }
        assertEquals(listOf("a", "b"), seen.map { it!!.nickName })
        assertTrue(getProcessName()!!.isNotEmpty())
        getWifiName()
        // lDebug must accept a 4500-character message without throwing.
        lDebug("x".repeat(4500))
        "logged".log()
    }
}
