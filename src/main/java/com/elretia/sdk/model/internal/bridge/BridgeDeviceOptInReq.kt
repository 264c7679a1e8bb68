/*
 * Request body carrying a nullable opt-in flag, serialized through Moshi.
 */
package com.elretia.sdk.model.internal.bridge

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class BridgeDeviceOptInReq(
    val optIn: Boolean?
)
