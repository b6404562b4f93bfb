/*
 * Lets the user edit one user-info field chosen by the calling screen. startModifyUserInfo packs
 * the key, label, current value and an optional follow-up class name into the intent, and the
 * activity reads them back lazily. On confirm it sends the new value and may open the follow-up
 * screen. It then reloads the user info into LOGIN_USER_INFO and refreshes MeFragment before
 * closing.
 */
package com.norlelin.ui.me

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity
import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.net.apis.ModifyUserInfoReq
import com.norlelin.net.doRequest
import com.norlelin.net.userApi
import kotlinx.android.synthetic.main.activity_modify_user_info.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ModifyUserInfoActivity : BaseActivity() {
    /**
     * Each extra falls back to an empty string when absent, so later code never sees null.
     */
    val key: String by lazy { intent.getStringExtra("key") ?: "" }
    val descriptor: String by lazy { intent.getStringExtra("descriptor") ?: "" }
    val oriValue: String by lazy { intent.getStringExtra("oriValue") ?: "" }
    val dest: String by lazy { intent.getStringExtra("dest") ?: "" }

    override fun initLayout() = R.layout.activity_modify_user_info
    override fun init() {
        tv_user_info_label.text = descriptor
        et_user_info.setText(oriValue)
        // Puts the cursor after the prefilled text; for example, a 5-character oriValue places it
        // at index 5.
        et_user_info.setSelection(et_user_info.text.toString().length)
        btn_delete.onClickAntiShake {
            et_user_info.setText("")
        }
        tv_title.text = "修改$descriptor"
        btn_confirm.onClickAntiShake {
            if (et_user_info.text.toString().isEmpty()) {
                toast("请输入$descriptor!")
                return@onClickAntiShake
            }
            // Runs only while resumed; a null result from either request ends the block, so a
            // failed refresh leaves the screen open.
            lifecycleScope.launchWhenResumed {
                doRequest(userApi::modifyUserInfo, ModifyUserInfoReq().setInfo(key, et_user_info.text.toString()))
                    ?: return@launchWhenResumed
                toast("提交成功!")
                if (dest.isNotEmpty()) {
                    val intent = Intent()
                    // dest is treated as a class name inside this app's own package.
                    intent.setClassName(packageName, dest)
                    startActivity(intent)
                }
                val resp = doRequest(userApi::getUserInfo, true) ?: return@launchWhenResumed
                LOGIN_USER_INFO = resp.userInfo
                MeFragment.instance?.setupInfo()
                finish()
            }
        }
    }

    companion object {
        fun startModifyUserInfo(
            activity: BaseActivity,
            key: String,
            descriptor: String,
            oriValue: String,
            dest: String = ""
        ) {
            activity.startActivity<ModifyUserInfoActivity>(
                "key" to key,
                "descriptor" to descriptor,
                "oriValue" to oriValue,
                "dest" to dest
            )
        }
    }
}
