/*
 * String delegate backed by the private SharedPreferences file "config". The first read loads the
 * value under the key or the property name, falls back to default, and caches the result. Writes
 * update the cache and save asynchronously through apply().
 */
package com.norlelin.base.common

import android.content.Context
import com.norlelin.App
import kotlin.reflect.KProperty

class SpValueVar(val key: String? = null, val default: String) : ReadWriteNullableProperty<Any?, String> {

    private var value: String? = null
    override fun getValue(thisRef: Any?, property: KProperty<*>): String {
        return if (null != value) value!!
        else {
            val sharedPreferences = App.instance.getSharedPreferences("config", Context.MODE_PRIVATE)
            // getString returns default when the key is absent.
            value = sharedPreferences.getString(key ?: property.name, default);
            value ?: default
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        this.value = value
        val sharedPreferences = App.instance.getSharedPreferences("config", Context.MODE_PRIVATE)
        // apply() writes to disk in the background; the cached value is already updated for reads.
        sharedPreferences.edit().also { it.putString(key ?: property.name, value) }.apply()
    }
}
