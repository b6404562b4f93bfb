// Stand-in for the kotlinx.android.synthetic accessors of layout/activity_preserve (the compiler plugin can't run here):
// each id the app's code uses, found on the activity.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_preserve

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.app.Activity
import com.norlelin.R

/**
 * Each read calls findViewById again, unlike the plugin, which caches views.
 */
val Activity.btn_back: ImageView get() = findViewById(R.id.btn_back)
val Activity.et_contact: EditText get() = findViewById(R.id.et_contact)
val Activity.et_phone: EditText get() = findViewById(R.id.et_phone)
val Activity.et_address: EditText get() = findViewById(R.id.et_address)
val Activity.btn_confirm: Button get() = findViewById(R.id.btn_confirm)
