/*
 * Moshi-serialized request body with snake_case keys for the project and user IDs; checksum
 * defaults to null when it is omitted.
 */
package com.elretia.sdk.model.internal.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class FetchCampaignsReq(
    @Json(name = "project_id") val projectId: String,
    @Json(name = "user_id") val userId: String?,
    val device: DeviceReq,
    val checksum: String? = null
)
