/*
 * Request objects turn themselves into JSON through toString, using the shared GSON instance.
 */
package com.norlelin.net

import com.norlelin.base.common.GSON

open class BaseRequest {
    override fun toString(): String = GSON.toJson(this)
}
