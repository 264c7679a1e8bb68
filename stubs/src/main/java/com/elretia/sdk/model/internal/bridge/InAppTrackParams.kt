// Stand-in for the Elretia SDK's in-app track parameters, written from InAppTrackParamsJsonAdapter.
package com.elretia.sdk.model.internal.bridge

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class InAppTrackParams(
    val eventName: String,
    val eventProperties: Map<String, Any?>? = null
)
