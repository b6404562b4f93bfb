/*
 * An activity that does no setup and returns layout ID 0.
 */
package com.norlelin.reserved

import com.norlelin.base.baseui.BaseActivity

class ReservedActivity2 : BaseActivity() {
    override fun init() {
    }

    override fun initLayout(): Int {
        return 0
    }
}
