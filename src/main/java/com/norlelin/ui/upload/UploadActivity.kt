/*
 * Screen for choosing photos and confirming an upload: the selection is kept in a LiveData list,
 * and the confirm button calls onUpload through a debounced click handler.
 */
package com.norlelin.ui.upload

import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lzy.ninegrid.NineGridView
import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity
import com.norlelin.base.common.expands.onClickAntiShake

class UploadActivity : BaseActivity() {
    var chosenPhotosCoverIndex:Int?=null
    override fun initLayout(): Int = R.layout.activity_upload
    /**
     * Starts as an empty list rather than null.
     */
    val chosenPhotos= MutableLiveData<List<Photo>>(listOf())

    override fun init() {
        findViewById<Button>(R.id.btn_confirm).onClickAntiShake {
            this.onUpload()
        }
        // A single preview photo is sized to the full display width in pixels.
        findViewById<NineGridView>(R.id.ngv_photos_preview).setSingleImageSize(windowManager.defaultDisplay.width)
        addChooseCallback()
    }
    var ivCbMapping = hashMapOf<ImageView,CheckBox>()

}
