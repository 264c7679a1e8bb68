/*
 * Response body holding a checksum string and an optional list of in-app campaigns.
 */
package com.elretia.sdk.model.internal.api

import com.elretia.sdk.model.internal.InAppCampaign
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InAppCampaignRes(
    val checksum: String,
    val campaigns: List<InAppCampaign>?
)
