// Stand-in for HoloPermission (halo.android.permission): only the members this app calls.
package halo.android.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import halo.android.permission.request.PermissionListener

/**
 * run() reports a grant straight away when nothing is missing. Otherwise it may first show the
 * rationale dialog, then add a headless HoloPermissionFragment that asks the system for the
 * missing permissions and passes back the denied ones. When no denied permission can show a
 * rationale any more, the setting text offers the app's settings page. request() throws unless the
 * activity is a FragmentActivity.
 */
object HoloPermission {
    @JvmStatic
    fun with(activity: Activity) = PermissionRequest(activity)
}

class PermissionRequest internal constructor(private val activity: Activity) {
    private var permissions: Array<out String> = emptyArray()
    private var listener: PermissionListener? = null
    private var rationale: String? = null
    private var setting: String? = null

    fun setPermissions(vararg permissions: String) = apply { this.permissions = permissions }
    fun setListener(listener: PermissionListener) = apply { this.listener = listener }
    fun setRationaleRender(text: String) = apply { rationale = text }
    fun setSettingRender(text: String) = apply { setting = text }

    fun run() {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            listener?.onPermissionGrand(permissions.toList())
        } else if (rationale != null && missing.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> request(missing) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onPermissionDenied(missing) }
                .show()
        } else {
            request(missing)
        }
    }

    private fun request(missing: List<String>) {
        val fragmentActivity = activity as? FragmentActivity
            ?: throw IllegalStateException("HoloPermission needs a FragmentActivity")
        val fragment = HoloPermissionFragment()
        fragment.pending = missing.toTypedArray()
        fragment.onResult = { denied -> onResult(denied) }
        fragmentActivity.supportFragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss()
    }

    private fun onResult(denied: List<String>) {
        if (denied.isEmpty()) {
            listener?.onPermissionGrand(permissions.toList())
            return
        }
        listener?.onPermissionDenied(denied)
        // Denied for good ("don't ask again"): offer the app's settings page.
        if (setting != null && !activity.isFinishing &&
            denied.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        ) {
            AlertDialog.Builder(activity).setMessage(setting)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    )
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}

/** Headless fragment that asks the system for the pending permissions and reports the denied ones. */
class HoloPermissionFragment : Fragment() {
    internal var pending: Array<String>? = null
    internal var onResult: ((List<String>) -> Unit)? = null

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val denied = pending.orEmpty().filter { result[it] != true }
        onResult?.invoke(denied)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = pending
        if (permissions == null) finish() else if (savedInstanceState == null) launcher.launch(permissions)
    }

    private fun finish() {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
}
