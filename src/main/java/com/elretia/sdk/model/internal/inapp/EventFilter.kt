/*
 * Holds the single required event name for a filter.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventFilter(
    val eventName: String
)
