/*
 * Moshi-mapped wrapper holding a single required property schema.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ExtractionStrategy(
    val propertySchema: PropertySchema
)
