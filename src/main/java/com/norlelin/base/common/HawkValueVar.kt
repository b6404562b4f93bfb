/*
 * Property delegate backed by Hawk. The first read loads the value stored under the key, or under
 * the property name when no key is given, and caches it. Writes update the cache, persist the
 * value and post it to the optional LiveData.
 */
package com.norlelin.base.common

import androidx.lifecycle.MutableLiveData
import com.orhanobut.hawk.Hawk
import kotlin.reflect.KProperty

class HawkValueVar<T>(val key: String? = null, val observable: MutableLiveData<T>? = null) : ReadWriteNullableProperty<Any?, T?> {
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        // A null result is not cached, so each read of an absent value queries Hawk again.
        return if (null != value) value
        else {
            value = Hawk.get(key ?: property.name, null)
            value
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        this.value = value
        Hawk.put(key ?: property.name, value)
        observable?.postValue(value)
    }

}
