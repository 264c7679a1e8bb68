/*
 * Data model holding a single Long server time offset read from JSON.
 */
package com.elretia.sdk.model.internal.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ServerTimeOffsetRes(
    val serverTimeOffset: Long,
)
