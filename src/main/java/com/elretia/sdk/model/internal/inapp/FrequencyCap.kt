/*
 * Carries an integer limit and a duration in minutes, parsed by a generated Moshi adapter.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class FrequencyCap(
    val limit: Int,
    val durationMinutes: Int,
)
