/*
 * Shows a form prefilled with the logged-in user's phone and address. Once all three fields are
 * filled, confirming requests the user info and, on a non-null result, reports success and closes.
 */
package com.norlelin.ui.me

import androidx.lifecycle.lifecycleScope
import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity
import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.expands.anyEmpty
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.net.doRequest
import com.norlelin.net.userApi
import kotlinx.android.synthetic.main.activity_preserve.*
import org.jetbrains.anko.toast

class PreserveActivity : BaseActivity() {
    override fun initLayout() = R.layout.activity_preserve
    override fun init() {
        btn_back.onClickAntiShake { finish() }
        et_phone.setText(LOGIN_USER_INFO?.phone ?: "")
        et_address.setText(LOGIN_USER_INFO?.addr ?: "")
        btn_confirm.onClickAntiShake {
            // anyEmpty checks whether any of the three fields is empty; if so, the click does
            // nothing.
            if (arrayOf(et_contact, et_phone, et_address).anyEmpty()) return@onClickAntiShake
            lifecycleScope.launchWhenCreated {
                doRequest(userApi::getUserInfo)?:return@launchWhenCreated
                toast("提交成功!")
                finish()
            }
        }
    }
}
