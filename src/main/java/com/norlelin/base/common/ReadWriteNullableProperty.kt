package com.norlelin.base.common

import kotlin.reflect.KProperty

/**
 * A property delegate for read-write properties.
 *
 * Read-write properties can be thought of as a pair of functions: one for getting, and one for
 * setting property's value. Their arguments are owner of the property and the property itself, so
 * they can be either properties, local variables or objects with property delegates.
 *
 * @param T the type of property delegate for.
 */
interface ReadWriteNullableProperty<in R, T> {

    /**
     * Returns the value of the property for the given object.
     * @param thisRef the object for which the value is requested.
     * @param property the metadata for the property.
     * @return the property value.
     */
    public operator fun getValue(thisRef: R, property: KProperty<*>): T

    /**
     * Sets the value of the property for the given object.
     * @param thisRef the object for which the value is requested.
     * @param property the metadata for the property.
     * @param value the value to set.
     */
    public operator fun setValue(thisRef: R, property: KProperty<*>, value: T)
}
