/*
 * Sequence counter persisted in Hawk. Each read returns the next number, and writing any value
 * resets it to 0.
 */
package com.norlelin.base.common

import com.orhanobut.hawk.Hawk
import org.jetbrains.anko.doAsync
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SEQDelegate() : ReadWriteProperty<Void?, Int> {
    private var realSeq: Int? = null
    private val SEQ_KEY = "SEQ_KEY"
    override fun getValue(thisRef: Void?, property: KProperty<*>): Int {
        synchronized(SEQ_KEY) {
            // The first read starts from the stored value, so a stored 5 returns 6. Later reads
            // increment the cached number, and a missing value counts from 0.
            realSeq = (realSeq ?: Hawk.get(SEQ_KEY, 0)) + 1
            syncSeq()
            return realSeq!!
        }
    }

    override fun setValue(thisRef: Void?, property: KProperty<*>, value: Int) {
        realSeq = 0
        syncSeq()
    }

    private fun syncSeq() {
        // The value is saved on a background thread, so a read does not wait for storage.
        doAsync {
            Hawk.put(SEQ_KEY, realSeq)
        }
    }
}
