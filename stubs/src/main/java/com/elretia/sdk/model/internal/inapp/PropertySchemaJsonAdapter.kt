// Stand-in for the Elretia SDK's generated adapter of PropertySchema, which the checked-in
// ExtractionStrategyJsonAdapter asks Moshi for: id, name, dataType and an optional path (its keys).
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Unlike a Moshi codegen adapter, which overrides toString to return
 * "GeneratedJsonAdapter(PropertySchema)", this stub has no toString, so it prints with the default
 * object text.
 */
internal class PropertySchemaJsonAdapter(moshi: Moshi) : JsonAdapter<PropertySchema>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "dataType", "path")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)

  private val dataTypeAdapter: JsonAdapter<DataType> = moshi.adapter(DataType::class.java)

  private val keysAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java))

  override fun fromJson(reader: JsonReader): PropertySchema {
    var id: String? = null
    var name: String? = null
    var dataType: DataType? = null
    var path: Path? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> dataType = dataTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataType", "dataType", reader)
        3 -> path = keysAdapter.nullSafe().fromJson(reader)?.let { Path(it) }
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PropertySchema(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        dataType = dataType ?: throw Util.missingProperty("dataType", "dataType", reader),
        path = path
    )
  }

  override fun toJson(writer: JsonWriter, value_: PropertySchema?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("dataType")
    dataTypeAdapter.toJson(writer, value_.dataType)
    writer.name("path")
    keysAdapter.nullSafe().toJson(writer, value_.path?.keys)
    writer.endObject()
  }
}
