// Stand-in for the kotlinx.android.synthetic accessors of layout/activity_login (the compiler plugin can't run here):
// each id the app's code uses, found on the activity.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_login

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.app.Activity
import com.norlelin.R

/**
 * Each read calls findViewById again, unlike the plugin, which caches views per activity.
 */
val Activity.et_phone: EditText get() = findViewById(R.id.et_phone)
val Activity.et_verify_code: EditText get() = findViewById(R.id.et_verify_code)
val Activity.btn_get_verify_code: Button get() = findViewById(R.id.btn_get_verify_code)
val Activity.btn_login: Button get() = findViewById(R.id.btn_login)
val Activity.cb_agree_user_license: CheckBox get() = findViewById(R.id.cb_agree_user_license)
val Activity.tv_license_body: TextView get() = findViewById(R.id.tv_license_body)
