/*
 * Holds a required event filter and optional nested lists of property conditions, which default to
 * null.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Condition(
    val eventFilter: EventFilter,
    val propertyConditions: List<List<EventPropertyCondition>>? = null
)
