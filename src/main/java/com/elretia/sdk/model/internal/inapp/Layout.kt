/*
 * Describes a layout by type, subtype and a list of orientations, parsed by generated Moshi code.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Layout(
    val layoutType: String,
    val layoutSubType: String,
    val orientations: List<String>,
)
