// Stand-in for the kotlinx.android.synthetic accessors of layout/activity_modify_user_info (the compiler plugin can't run here):
// each id the app's code uses, found on the activity.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_modify_user_info

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.app.Activity
import com.norlelin.R

/**
 * Each read calls findViewById again, unlike the plugin, which caches views.
 */
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_user_info_label: TextView get() = findViewById(R.id.tv_user_info_label)
val Activity.et_user_info: EditText get() = findViewById(R.id.et_user_info)
val Activity.btn_delete: Button get() = findViewById(R.id.btn_delete)
val Activity.btn_confirm: Button get() = findViewById(R.id.btn_confirm)
