/*
 * Calls doRequest directly against the test backend to pin down the rules it applies to every
 * response. Code 0 gives the body. Any other code reports "[code]message" and gives null. An
 * exception gives a fixed report, and 401 clears the login and starts the login screen.
 */
package com.norlelin

import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.TOKEN
import com.norlelin.net.BaseResponse
import com.norlelin.net.doRequest
import com.norlelin.net.resApi
import com.norlelin.net.userApi
import com.norlelin.ui.me.LoginActivity
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules of Retrofit.kt's processRequest that every job rests on. */
class RequestRulesTest : AppTestBase() {
    /**
     * Collects every message doRequest hands to its failure callback. JUnit makes a new instance
     * for each test, so each test starts with an empty list.
     */
    private val failures = ArrayList<String>()

    @Test
    fun `code 0 returns the body, another code reports code and message and returns null`() {
        val page = onMain { doRequest(resApi::getResourceList, "1", " ", false) { failures += it } }
        assertEquals(10, page!!.resources!!.size)
        assertEquals(emptyList<String>(), failures)

        assertNull(onMain { doRequest(resApi::getCommentList, "999", "1", false) { failures += it } })
        assertEquals(listOf("[404]资源不存在"), failures)
    }

    @Test
    fun `an exception reports that the request failed`() {
        // A local suspend function that throws lets doRequest meet an exception instead of a
        // response.
        suspend fun broken(): BaseResponse = throw IOException("no network")
        assertNull(onMain { doRequest(::broken, false) { failures += it } })
        assertEquals(listOf("请求异常, 请稍候重试!"), failures)
    }

    @Test
    fun `the token header carries TOKEN, and code 401 clears the login and opens the login screen`() {
        login(VIEWER)
        assertEquals(VIEWER, onMain { doRequest(userApi::getUserInfo, false) { failures += it } }!!.userInfo!!.userName)

        // The backend does not accept this token, so the next call comes back with 401.
        TOKEN = "not-a-token"
        assertNull(onMain { doRequest(userApi::getUserInfo, false) { failures += it } })
        assertEquals(listOf("登录失效,请重新登录!"), failures)
        assertNull(TOKEN)
        assertNull(LOGIN_USER_INFO)
        assertEquals(LoginActivity::class.java.name, nextStartedClass())
    }
}
