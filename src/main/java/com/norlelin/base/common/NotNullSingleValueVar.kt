/*
 * Write-once delegate. Reading before any assignment throws IllegalStateException. Only the first
 * assignment is kept, and later assignments, even of different values, are silently ignored.
 */
package com.norlelin.base.common

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class NotNullSingleValueVar<T>() : ReadWriteProperty<Any?, T> {
    private var value: T? = null
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (null != value) return value!!
        return value ?: throw IllegalStateException("not initialized")
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (this.value == null)
            this.value = value
    }

}
