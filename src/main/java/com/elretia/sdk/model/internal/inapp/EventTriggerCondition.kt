/*
 * Moshi-mapped model: a required condition plus an optional frequency cap and delay, both
 * defaulting to null.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class EventTriggerCondition(
    val condition: Condition,
    val frequencyCap: FrequencyCap? = null,
    val delayMinutes: Int? = null
)
