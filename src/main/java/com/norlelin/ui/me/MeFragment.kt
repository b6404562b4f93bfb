/*
 * Builds the profile tab. Three setting rows get labels and icons, the greeting and avatar come
 * from the logged-in user info, and each row opens its own screen. The live fragment is also
 * published through a companion field, which is set in init and cleared in onDestroy.
 */
package com.norlelin.ui.me

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.github.siyamed.shapeimageview.CircularImageView
import com.norlelin.R
import com.norlelin.base.baseui.BaseFragment
import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.expands.loadOssImage
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.base.common.expands.startAct

class MeFragment : BaseFragment() {
    companion object {
        var instance: MeFragment? = null
    }

    override fun initLayout() = R.layout.fragment_me

    /**
     * Resolved lazily because the fragment's view only exists after creation, so the first access
     * must come once the view is there, as in init.
     */
    val meItems: Array<View> by lazy {
        arrayOf(
            view!!.findViewById(R.id.si_self_info),
            view!!.findViewById(R.id.si_commented),
            view!!.findViewById(R.id.si_private_policy)
        )
    }
    /**
     * Kept in the same order as meItems and settingIcons, so entry i labels row i.
     */
    val settingNames = arrayOf("个人信息", "已评论视频", "用户条款和隐私协议")
    val settingIcons = arrayOf(
        R.mipmap.icon_me_self_info,
        R.mipmap.icon_me_commented,
        R.mipmap.icon_private_policy
    )

    override fun init() {
        // This instance stays in the companion object until something else replaces it or it is
        // destroyed.
        instance = this
        setupInfo()
        meItems.forEachIndexed { index, view ->
            view.findViewById<TextView>(R.id.tv_setting).text = settingNames[index]
            view.findViewById<ImageView>(R.id.iv_setting_icon).setImageResource(settingIcons[index])
        }
        view!!.findViewById<View>(R.id.si_self_info).onClickAntiShake {
            startAct<UserInfoActivity>()
        }
        view!!.findViewById<View>(R.id.si_private_policy).onClickAntiShake {
            startAct<LicenseActivity>()
        }
        view!!.findViewById<View>(R.id.si_commented).onClickAntiShake {
            startAct<CommentedActivity>()
        }
    }

    fun setupInfo() {
        lifecycleScope.launchWhenResumed {
            // Falls back from nickName to userName to an empty string, so a user with no nickname
            // and the user name abc sees "Hi, abc", and missing user info gives "Hi, ".
            view!!.findViewById<TextView>(R.id.tv_username).text =
                "Hi, ${LOGIN_USER_INFO?.nickName ?: LOGIN_USER_INFO?.userName ?: ""}"
            view!!.findViewById<CircularImageView>(R.id.iv_head)
                .loadOssImage(LOGIN_USER_INFO?.headImg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only while it still points here, so a newer fragment that replaced it keeps its
        // registration.
        if (instance == this) instance = null
    }
}
