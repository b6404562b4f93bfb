/*
 * Extension helpers let activities and BaseFragment subclasses run fragment transactions, show
 * toasts, start activities, request runtime permissions and hide the soft keyboard. Both fragment
 * helpers go through inTransaction, which wraps the caller's block between beginTransaction and
 * commit. The BaseFragment helpers act through the host mActivity. requestPermission turns a
 * PermissionWrapper, configured by a lambda, into a HoloPermission request.
 */
package com.norlelin.base.common.expands

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.norlelin.R
import com.norlelin.base.baseui.BaseFragment

import halo.android.permission.HoloPermission
import halo.android.permission.request.PermissionListener

import org.jetbrains.anko.startActivity

/**
 * fragment事务的一些快捷方法
 */
inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    val fragmentTransaction = beginTransaction()
    // The block runs on the new transaction before the commit, so every operation it queues is
    // committed together.
    fragmentTransaction.func()
    fragmentTransaction.commit()
}

fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int = R.id.fl_tab_container) {
    supportFragmentManager.inTransaction{ add(frameId, fragment)}
}

fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int = R.id.fl_tab_container) {
    supportFragmentManager.inTransaction {
        // Every fragment the manager holds is hidden, including the target, and then only the
        // target is shown; nothing is added here, so it acts on fragments placed earlier, for
        // example by addFragment.
        supportFragmentManager.fragments.forEach{
            hide(it)
        }
        show(fragment)
    }
}

fun BaseFragment.toast(msg: String): Toast {
    val toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
    // The toast is returned so the caller can cancel it early.
    toast.show()
    return toast
}

inline fun <reified T : Activity> BaseFragment.startActivity(vararg params: Pair<String, Any>) {
    mActivity.startActivity<T>(*params)
}

inline fun <reified T : Activity> BaseFragment.startAct() {
    mActivity.startActivity<T>()
}

fun Activity.requestPermission(init: PermissionWrapper.() -> Unit) {
    // init runs before anything reads the wrapper, so the permissions, callbacks and renderers it
    // sets are in place when the request is built.
    val wrapper = PermissionWrapper().apply { init() }
    val request = HoloPermission.with(this)
            .setPermissions(*wrapper.permissions)
            .setListener(object : PermissionListener {
                // Both callbacks ignore the permission list and only invoke the wrapper's stored
                // handler.
                override fun onPermissionDenied(permissions: List<String>) {
                    wrapper._onDenied()
                }

                override fun onPermissionGrand(permissions: List<String>) {
                    wrapper._onGranted()
                }
            })
    request.setRationaleRender(wrapper.rationaleRender)
            .setSettingRender(wrapper.settingRender)
            .run()
}

/**
 * 隐藏输入法
 */
fun Activity.hideIme(editText: EditText) {
    val ims = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Hiding is requested only while the input method manager reports it is active; flag 0 asks
    // for no special hide behaviour.
    if (ims.isActive) {
        ims.hideSoftInputFromWindow(editText.applicationWindowToken, 0)
    }
}
