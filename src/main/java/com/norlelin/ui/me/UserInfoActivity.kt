/*
 * Shows the logged-in user's profile screen and lets the user edit the nickname, replace the
 * avatar or log out. Nickname edits go to ModifyUserInfoActivity, and onResume re-reads
 * LOGIN_USER_INFO so a changed name shows on return. An avatar change runs camera or album
 * selection, uploads the chosen photo with doUploadPhoto, then passes the first returned url to
 * doModifyHeadImg. That call updates the shared LOGIN_USER_INFO, this screen's avatar and
 * MeFragment. Logging out clears the global LOGIN_USER_INFO and TOKEN and restarts HomeActivity.
 */
package com.norlelin.ui.me

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.hss01248.dialog.ActivityStackManager
import com.hss01248.dialog.StyledDialog
import com.hss01248.dialog.bottomsheet.BottomSheetBean
import com.hss01248.dialog.interfaces.MyItemDialogListener
import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity
import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.TOKEN
import com.norlelin.base.common.expands.loadOssImage
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.base.common.expands.showDoubleChoiceAlert
import com.norlelin.net.apis.ModifyUserInfoReq
import com.norlelin.net.doRequest
import com.norlelin.net.userApi
import com.norlelin.ui.HomeActivity
import com.norlelin.ui.upload.doUploadPhoto
import com.norlelin.ui.upload.onChoosePhotos
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.startActivity

class UserInfoActivity : BaseActivity() {

    override fun initLayout(): Int = R.layout.activity_user_info

    override fun init() {
        findViewById<ImageView>(R.id.btn_back).onClickAntiShake { finish() }

        findViewById<TextView>(R.id.tv_nick_name_label)
            .onClickAntiShake {
                // A missing user or nickname passes an empty string to the edit screen, never
                // null.
                val currentNickName = LOGIN_USER_INFO?.nickName ?: ""
                ModifyUserInfoActivity.startModifyUserInfo(this, "nickName", "昵称", currentNickName)
            }

        findViewById<TextView>(R.id.tv_nick_name).text = LOGIN_USER_INFO?.nickName ?: ""

        findViewById<TextView>(R.id.tv_head_img).onClickAntiShake {
            StyledDialog.buildBottomSheetLv(
                "修改头像",
                listOf(
                    BottomSheetBean(0, "拍照"),
                    BottomSheetBean(0, "从手机相册选择")
                ),
                "取消",
                object : MyItemDialogListener() {
                    override fun onItemClick(text: CharSequence?, position: Int) {
                        // First item opens the camera, the other one picks from the album
                        if (position == 0) {
                            // The early return keeps the album coroutine below from also launching
                            // for the camera item.
                            this@UserInfoActivity.startCamera(position)
                            return
                        }
                        // The block runs only while the lifecycle is at least RESUMED and is
                        // suspended whenever the activity drops below that state.
                        lifecycleScope.launchWhenResumed {
                            val photos = onChoosePhotos(1, null).toTypedArray()
                            val urls = doUploadPhoto(
                                *photos
                            )
                            // Only index 0 is used; getOrNull gives null for a null or empty url
                            // list, which doModifyHeadImg treats as no change.
                            doModifyHeadImg(urls?.getOrNull(0))
                        }
                    }
                }).show()
        }

        findViewById<TextView>(R.id.tv_logout).onClickAntiShake {
            showDoubleChoiceAlert {
                title = "提示"
                message = "是否要注销?"

                onPositive {
                    Toast.makeText(this@UserInfoActivity, "注销成功!", Toast.LENGTH_SHORT).show()

                    // Both globals are cleared before HomeActivity restarts, so the new instance
                    // starts from a logged-out state.
                    LOGIN_USER_INFO = null
                    TOKEN = null

                    // Any HomeActivity still on the stack is finished before a fresh one starts,
                    // so only one remains; if none is found the null result is skipped.
                    ActivityStackManager.getInstance().getActivity(HomeActivity::class.java)
                        ?.finish()
                    startActivity<HomeActivity>()
                    finish()
                }
            }

        }
    }

    /**
     * The position is checked again here, so any value other than 0 makes this method do nothing.
     */
    private fun startCamera(position: Int) {
        if (position == 0) {
            EasyPhotos.createCamera(this)
                .setFileProviderAuthority("com.norlelin.fileprovider")
                .start(object : SelectCallback() {
                    override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                        photos?.toTypedArray()?.let {
                            // launchWhenCreated needs only the CREATED state, so the upload can
                            // start while the camera result arrives before onResume.
                            lifecycleScope.launchWhenCreated {
                                val urls = doUploadPhoto(*it)
                                doModifyHeadImg(urls?.getOrNull(0))
                            }
                        }
                    }
                })
        }
    }

    /**
     * Runs only after an upload; a null url (empty result or failed upload) keeps the avatar as it
     * is, and local state, the toast and both avatar views change only when doRequest returns
     * non-null.
     */
    private suspend fun doModifyHeadImg(url: String?) {
        // The Elvis return leaves the method before any request is built when url is null.
        val req = ModifyUserInfoReq().setInfo("headImg", url ?: return)
        doRequest(userApi::modifyUserInfo, req)?.let {
            LOGIN_USER_INFO?.headImg = url
            Toast.makeText(this@UserInfoActivity, "修改头像成功!", Toast.LENGTH_SHORT).show()
            findViewById<CircleImageView>(R.id.civ_head_img).loadOssImage(url)
            // MeFragment.instance can be null, and then the profile tab refresh is skipped.
            MeFragment.instance?.setupInfo()
        }

    }

    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_nick_name).text = LOGIN_USER_INFO?.nickName ?: ""

        // The avatar reload is deferred until the lifecycle reaches RESUMED, using the headImg
        // stored after a successful change.
        lifecycleScope.launchWhenResumed {
            findViewById<CircleImageView>(R.id.civ_head_img).loadOssImage(LOGIN_USER_INFO?.headImg)
        }
    }

}
