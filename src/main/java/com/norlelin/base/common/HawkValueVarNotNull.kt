/*
 * Non-null Hawk-backed delegate. The first read loads the stored value from the key or the
 * property name; if nothing is stored, it persists and returns default, and later reads use the
 * in-memory copy.
 */
package com.norlelin.base.common

import com.orhanobut.hawk.Hawk
import kotlin.reflect.KProperty

class HawkValueVarNotNull<T>(val default: T, val key: String? = null) : ReadWriteNullableProperty<Any?, T> {
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return if (null != value) value!!
        else {
            value = Hawk.get(key ?: property.name, null)
            // setValue stores default in both the cache and Hawk, so the next read skips storage.
            if (null == value) setValue(thisRef, property, default)
            value ?: default
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
        Hawk.put(key ?: property.name, value)
    }

}
