/*
 * Converts EventPropertyCondition to and from a JSON object with Moshi. Each of the three fields
 * goes to a sub-adapter that is fetched once from the Moshi instance when the adapter is built.
 * fromJson matches keys against a prebuilt options table and skips keys it does not know. It
 * rejects null or absent fields with errors that name both the property and the JSON key. toJson
 * writes all three keys in a fixed order and refuses a null root.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class EventPropertyConditionJsonAdapter(moshi: Moshi) : JsonAdapter<EventPropertyCondition>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is extractionStrategy, 1 is
   * operator and 2 is targetValues.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("extractionStrategy", "operator",
      "targetValues")

  private val extractionStrategyAdapter: JsonAdapter<ExtractionStrategy> =
      moshi.adapter<ExtractionStrategy>(ExtractionStrategy::class.java, emptySet(),
      "extractionStrategy")

  private val taxonomyOperatorAdapter: JsonAdapter<TaxonomyOperator> =
      moshi.adapter<TaxonomyOperator>(TaxonomyOperator::class.java, emptySet(), "operator")

  /**
   * Built from a parameterized List<Any> type, so each element is decoded by Moshi's generic
   * object handling rather than by a fixed element type.
   */
  private val listOfAnyAdapter: JsonAdapter<List<Any>> =
      moshi.adapter<List<Any>>(Types.newParameterizedType(List::class.java, Any::class.java),
      emptySet(), "targetValues")

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("EventPropertyCondition").append(')') }

  public override fun fromJson(reader: JsonReader): EventPropertyCondition {
    var extractionStrategy: ExtractionStrategy? = null
    var operator: TaxonomyOperator? = null
    var targetValues: List<Any>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> extractionStrategy = extractionStrategyAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("extractionStrategy", "extractionStrategy", reader)
        1 -> operator = taxonomyOperatorAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("operator_", "operator", reader)
        2 -> targetValues = listOfAnyAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("targetValues", "targetValues", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue follows skipName to consume the unknown entry's value, so the loop resumes
          // at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are only detected here, after the whole object has been read. A key that
    // appears twice keeps its last value.
    return EventPropertyCondition(
        extractionStrategy = extractionStrategy ?: throw
            Util.missingProperty("extractionStrategy", "extractionStrategy", reader),
        operator = operator ?: throw Util.missingProperty("operator_", "operator", reader),
        targetValues = targetValues ?: throw Util.missingProperty("targetValues", "targetValues",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EventPropertyCondition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("extractionStrategy")
    extractionStrategyAdapter.toJson(writer, value_.extractionStrategy)
    writer.name("operator")
    taxonomyOperatorAdapter.toJson(writer, value_.operator)
    writer.name("targetValues")
    listOfAnyAdapter.toJson(writer, value_.targetValues)
    writer.endObject()
  }
}
