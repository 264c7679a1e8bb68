/*
 * Response body carrying at most one in-app campaign, which may be null.
 */
package com.elretia.sdk.model.internal.api

import com.elretia.sdk.model.internal.InAppCampaign
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InAppCampaignSingleRes(
  val campaign: InAppCampaign?
)
