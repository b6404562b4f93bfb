/*
 * A single shared request object whose text form is an empty string instead of JSON.
 */
package com.norlelin.net

object EmptyBean : BaseRequest() {
    override fun toString(): String = ""
}
