/*
 * Converts ExtractionStrategy to and from a JSON object whose only recognized key is
 * propertySchema. The value is handed to the PropertySchema adapter obtained from Moshi at
 * construction. Unknown keys are skipped. A null or absent propertySchema fails with a Moshi data
 * exception naming the key. toJson writes the single key and refuses a null root.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ExtractionStrategyJsonAdapter(moshi: Moshi) : JsonAdapter<ExtractionStrategy>() {
  private val options: JsonReader.Options = JsonReader.Options.of("propertySchema")

  private val propertySchemaAdapter: JsonAdapter<PropertySchema> =
      moshi.adapter<PropertySchema>(PropertySchema::class.java, emptySet(), "propertySchema")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ExtractionStrategy").append(')') }

  public override fun fromJson(reader: JsonReader): ExtractionStrategy {
    var propertySchema: PropertySchema? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If the key repeats, each occurrence is decoded and the last one wins.
          propertySchema = propertySchemaAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("propertySchema", "propertySchema", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is checked only after endObject, so the whole object is consumed before the error is
    // thrown.
    return ExtractionStrategy(
        propertySchema = propertySchema ?: throw Util.missingProperty("propertySchema",
            "propertySchema", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ExtractionStrategy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("propertySchema")
    propertySchemaAdapter.toJson(writer, value_.propertySchema)
    writer.endObject()
  }
}
