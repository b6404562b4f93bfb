// Stand-in for the kotlinx.android.synthetic accessors of layout/activity_upload (the compiler plugin can't run here):
// each id the app's code uses, found on the activity.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_upload

import android.widget.Button
import android.widget.RelativeLayout
import com.lzy.ninegrid.NineGridView
import android.app.Activity
import com.norlelin.R

/**
 * Each read calls findViewById again, unlike the plugin, which caches views.
 */
val Activity.btn_choose_photos: Button get() = findViewById(R.id.btn_choose_photos)
val Activity.btn_choose_photo_cover: Button get() = findViewById(R.id.btn_choose_photo_cover)
val Activity.ngv_photos_preview: NineGridView get() = findViewById(R.id.ngv_photos_preview)
val Activity.rl_photo_cover: RelativeLayout get() = findViewById(R.id.rl_photo_cover)
