// Stand-in for the Elretia SDK's request and response models, written from what their checked-in
// JSON adapters read and write.
package com.elretia.sdk.model.internal.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IngestEventRequest(
    val id: String?,
    val name: String,
    @Json(name = "user_id") val userId: String?,
    val device: DeviceReq,
    val properties: Map<String, Any>?,
    val timestamp: String? = null
) : IngestRequest

@JsonClass(generateAdapter = true)
internal data class FetchCampaignReq(
    @Json(name = "project_id") val projectId: String,
    @Json(name = "user_id") val userId: String?,
    val device: DeviceReq,
    val eventName: String?,
    val eventProperties: Map<String, Any?>?
)

@JsonClass(generateAdapter = true, generator = "")
data class ServerResponse<T>(
    val code: Int,
    val message: String,
    val data: T?
)

/** What the SDK sends to its ingest endpoints: events and profile updates. */
interface IngestRequest
