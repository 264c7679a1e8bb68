/*
 * Moshi-mapped model with three required fields: extraction strategy, taxonomy operator, and
 * untyped target values.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class EventPropertyCondition(
    val extractionStrategy: ExtractionStrategy,
    val operator: TaxonomyOperator,
    val targetValues: List<Any>
)
