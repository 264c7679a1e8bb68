/*
 * Profile update request body: user_id and device are required, properties defaults to an empty
 * map, and timestamp defaults to a reassignable null.
 */
package com.elretia.sdk.model.internal.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class UpdateProfileRequest(
    @Json(name = "user_id") val userId: String,
    val properties: Map<String, Any> = emptyMap(),
    val device: DeviceReq,
    var timestamp: String? = null,
) : IngestRequest
