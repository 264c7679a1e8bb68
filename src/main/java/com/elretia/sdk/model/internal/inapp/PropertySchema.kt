/*
 * Pairs an id and a name with a DataType and an optional Path, which stays null when absent.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PropertySchema(
    val id: String,
    val name: String,
    val dataType: DataType,
    val path: Path? = null,
)
