// Stand-in for HoloPermission's halo.android.permission.request.PermissionListener.
package halo.android.permission.request

/**
 * onPermissionGrand receives every requested permission; onPermissionDenied receives only the ones
 * not granted.
 */
interface PermissionListener {
    fun onPermissionGrand(permissions: List<String>)
    fun onPermissionDenied(permissions: List<String>)
}
