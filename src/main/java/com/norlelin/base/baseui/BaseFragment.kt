/*
 * Template for fragments: onCreateView inflates initLayout without attaching it to the container,
 * and onViewCreated then runs init once the view exists.
 */
package com.norlelin.base.baseui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

abstract class BaseFragment : Fragment() {
    /**
     * requireActivity throws IllegalStateException while the fragment is detached.
     */
    val mActivity: FragmentActivity get() = requireActivity()

    abstract fun initLayout(): Int

    /** Runs once the view exists. */
    abstract fun init()

    /**
     * Unlike BaseActivity, this has no zero check.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(initLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }
}
