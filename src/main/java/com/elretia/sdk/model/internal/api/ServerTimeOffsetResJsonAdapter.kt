/*
 * Reads and writes ServerTimeOffsetRes as a JSON object whose only recognised key is
 * serverTimeOffset, with the Long value handled by an adapter from Moshi. Other keys are skipped
 * on reading, and a missing or null offset raises an error rather than taking a default.
 */
package com.elretia.sdk.model.internal.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ServerTimeOffsetResJsonAdapter(moshi: Moshi) : JsonAdapter<ServerTimeOffsetRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("serverTimeOffset")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "serverTimeOffset")

  /**
   * The capacity of 41 equals the length of the resulting string, 21 + 19 + 1 characters.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ServerTimeOffsetRes").append(')') }

  override fun fromJson(reader: JsonReader): ServerTimeOffsetRes {
    var serverTimeOffset: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> serverTimeOffset = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverTimeOffset", "serverTimeOffset",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is detected only here, after the whole object has been consumed.
    return ServerTimeOffsetRes(
        serverTimeOffset = serverTimeOffset ?: throw Util.missingProperty("serverTimeOffset",
            "serverTimeOffset", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ServerTimeOffsetRes?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("serverTimeOffset")
    longAdapter.toJson(writer, value_.serverTimeOffset)
    writer.endObject()
  }
}
