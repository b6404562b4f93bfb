/*
 * Runs a phone-number login screen: it requests an SMS code, shows a 60-second resend countdown,
 * and exchanges the phone number and code for a token. init wires the buttons and text watchers.
 * onGetVerifyCode starts the countdown before the request and rolls it back if the request fails.
 * onLogin stores the token and user info in shared globals, then opens address entry or the
 * optional "dest" activity before finishing. The countdown Future is shared, so both a failed SMS
 * request and onDestroy can cancel it.
 */
package com.norlelin.ui.me

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.EditText

import androidx.lifecycle.lifecycleScope

import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity
import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.TOKEN
import com.norlelin.base.common.expands.phoneRegEx
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.net.doRequest
import com.norlelin.net.userApi
import com.norlelin.net.apis.LoginReq
import com.norlelin.net.apis.SendSmsReq

import java.util.concurrent.Future

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.activityUiThreadWithContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.longToast
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LoginActivity : BaseActivity() {
    var hasGetVerifyCode = true

    /**
     * Fully qualified name of an activity to open after login, taken from the "dest" extra. When
     * the extra is absent it is empty, which means no follow-up screen unless the address is
     * missing.
     */
    val dest by lazy {
        intent.getStringExtra("dest") ?: ""
    }
    override fun init() {
        //修改状态栏颜色
        setStatusBarColor(R.color.login_status_color)
        //设置透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        btn_login.onClickAntiShake { onLogin() }
        // No anti-shake here, because startVerifyCodeCountDown disables this button at once, which
        // blocks repeated taps.
        btn_get_verify_code.setOnClickListener { onGetVerifyCode() }
        tv_license_body.onClickAntiShake { startActivity<LicenseActivity>() }


        val etTexts = listOf<EditText>(et_verify_code, et_phone)
        for (v in etTexts) {
            v.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Runs after every edit in either field. For example, a 5-character code or a
                    // phone number failing phoneRegEx keeps login disabled.
                    btn_login.isEnabled = hasGetVerifyCode && et_verify_code.text.toString().length == 6 && et_phone.text.toString().matches(phoneRegEx)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
        }

    }

    private fun onGetVerifyCode() {
        val phone = et_phone.text.toString().trim();
        if (!phone.matches(phoneRegEx)) {
            toast("手机号不合法!")
            return
        }
        // The countdown starts before the request so the button locks immediately. The failure
        // lambda below undoes this by cancelling the Future and restoring the button.
        startVerifyCodeCountDown()
        lifecycleScope.launchWhenResumed {
            // doRequest yields null when the request fails, so the success branch below runs only
            // with a response.
            val respVo = doRequest(userApi::sendSms, SendSmsReq(phone)) {
                toast("获取验证码失败:$it")
                verifyCodeFuture?.cancel(true)
                btn_get_verify_code.isEnabled = true
                btn_get_verify_code.text = "获取验证码"
                btn_get_verify_code.setTextColor(Color.parseColor("#FF1CA8F8"))
            }
            if (respVo != null) {
                hasGetVerifyCode = true
                toast("获取验证码成功,请注意查收!")
            }
        }

    }

    var verifyCodeFuture: Future<Unit>? = null
    private fun startVerifyCodeCountDown() {
        //开启倒计时
        var countDown = 60
        btn_get_verify_code.isEnabled = false
        btn_get_verify_code.text = "($countDown)"
        btn_get_verify_code.setTextColor(Color.parseColor("#FF999999"))

        // Runs on a background thread and sleeps one second per tick, so the label goes (60), (59)
        // … (0) before the button is re-enabled about 60 seconds later. Each label change is
        // posted back to the activity's UI thread.
        verifyCodeFuture = doAsync {
            while (countDown > 0) {
                Thread.sleep(1000);
                countDown--
                activityUiThreadWithContext {
                    btn_get_verify_code.text = "($countDown)"
                }
            }
            activityUiThreadWithContext {
                btn_get_verify_code.isEnabled = true
                btn_get_verify_code.setTextColor(Color.parseColor("#FF1CA8F8"))
                btn_get_verify_code.text = "获取验证码"
            }
        }

    }

    private fun onLogin() {
        val phone = et_phone.text.toString()
        val verifyCode = et_verify_code.text.toString()

        //该号码无需先获取验证码
        if (!hasGetVerifyCode && phone != "13900000000") {
            toast("请先获取验证码")
            return
        }
        if (!phone.matches(phoneRegEx)) {
            toast("手机号不合法!")
            return
        }
        if (verifyCode.isEmpty()) {
            toast("请输入验证码!")
            return
        }
        if (!cb_agree_user_license.isChecked) {
            toast("请先阅读并同意用户条款和隐私协议!")
            return
        }

        lifecycleScope.launchWhenResumed {
            // A null response ends the coroutine, so the user stays on this screen.
            val resp = doRequest(userApi::login, LoginReq(phone, verifyCode)) ?: return@launchWhenResumed

            // These globals are set before MeFragment refreshes, so setupInfo reads the new login.
            TOKEN = resp.token
            LOGIN_USER_INFO = resp.userInfo
            MeFragment.instance?.setupInfo()
            toast("登录成功!")

            // isNullOrBlank is also true when userInfo is null. Address entry takes priority, and
            // dest is passed on to it.
            if (resp.userInfo?.addr.isNullOrBlank()) {
                longToast("为了便于后续的使用,请填写收货地址!")
                ModifyUserInfoActivity.startModifyUserInfo(this@LoginActivity, "addr", "收货地址", "", dest)
            } else if (dest.isNotBlank()) {
                val intent = Intent()
                // setClassName resolves dest within this app's own package.
                intent.setClassName(packageName, dest)
                startActivity(intent)
            }


            // Finishing removes the login screen from the back stack once navigation has been
            // started.
            finish()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown thread so it no longer posts updates to a destroyed activity.
        verifyCodeFuture?.cancel(true)

    }


    override fun initLayout(): Int {
        return R.layout.activity_login
    }

    override fun initTitle(): String {
        return "登录"
    }

}
