/*
 * Holds permission request settings filled DSL-style; the callbacks start as no-ops, and each
 * onGranted or onDenied call replaces the one before.
 */
package com.norlelin.base.common.expands

class PermissionWrapper {
    var permissions:Array<String> = emptyArray()
    var rationaleRender:String = "为了确保功能的正常使用，请允许接下来的权限请求申请。"
    var settingRender:String = "无法正确的获取权限,请在确认后手动设置权限"
    internal var _onGranted: () -> Unit = {}
    internal var _onDenied: () -> Unit = {}
    fun onGranted(onGranted: () -> Unit){
        _onGranted = onGranted
    }

    fun onDenied(onDenied: () -> Unit){
        _onDenied = onDenied
    }


}
