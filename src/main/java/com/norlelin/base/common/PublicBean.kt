/*
 * Global token and startup flags persisted in Hawk through HawkValueVar.
 */
package com.norlelin.base.common

/**
 * Stored under TOKEN_KEY, not the property name.
 */
var TOKEN by HawkValueVar<String>("TOKEN_KEY")

var HAS_UPLOAD_INSTALL_LOG by HawkValueVar<Boolean>()

var IS_FIRST_LAUNCH by HawkValueVar<Boolean>() /* 是否第一次启动 */
