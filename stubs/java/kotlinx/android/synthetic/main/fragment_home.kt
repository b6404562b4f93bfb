// Stand-in for the kotlinx.android.synthetic accessors of layout/fragment_home (the compiler plugin can't run here):
// each id the app's code uses, found on the fragment's view.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_home

import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import androidx.fragment.app.Fragment
import com.norlelin.R

/**
 * requireView throws while the fragment has no view; the plugin's lookup gives null.
 */
val Fragment.srl_refresh: SmartRefreshLayout get() = requireView().findViewById(R.id.srl_refresh)
val Fragment.rv_videos: RecyclerView get() = requireView().findViewById(R.id.rv_videos)
val Fragment.et_search: EditText get() = requireView().findViewById(R.id.et_search)
val Fragment.btn_search: Button get() = requireView().findViewById(R.id.btn_search)
