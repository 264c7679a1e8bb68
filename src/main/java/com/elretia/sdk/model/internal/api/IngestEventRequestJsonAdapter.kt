/*
 * Converts IngestEventRequest to and from a JSON object with the keys id, name, user_id, device,
 * properties and timestamp. fromJson collects values by key in any order, skips unknown keys and
 * requires name and device; the others may be null or absent. Whether timestamp appeared decides
 * how the object is built. With it, the primary constructor is called; without it, a cached
 * reflective constructor receives a bitmask, so timestamp takes its declared default. toJson
 * writes all six keys in a fixed order.
 */
package com.elretia.sdk.model.internal.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class IngestEventRequestJsonAdapter(moshi: Moshi) : JsonAdapter<IngestEventRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "user_id", "device",
      "properties", "timestamp")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val deviceReqAdapter: JsonAdapter<DeviceReq> = moshi.adapter(DeviceReq::class.java,
      emptySet(), "device")

  /**
   * properties is read as a map from string keys to untyped values, which Moshi builds from nested
   * maps, lists, strings, booleans and numbers as Double.
   */
  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "properties")

  @Volatile
  private var constructorRef: Constructor<IngestEventRequest>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(IngestEventRequest)"

  public override fun fromJson(reader: JsonReader): IngestEventRequest {
    var id: String? = null
    var name: String? = null
    var userId: String? = null
    var device: DeviceReq? = null
    var properties: Map<String, Any>? = null
    var timestamp: String? = null
    // Every bit starts set; reading timestamp clears bit 5 (value 32), so a body containing
    // timestamp ends with 0xffffffdf, the value tested after the loop.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          userId = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          device = deviceReqAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device", "device",
              reader)
        }
        4 -> {
          properties = nullableMapOfStringAnyAdapter.fromJson(reader)
        }
        5 -> {
          timestamp = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even for a JSON null timestamp, so an explicit null reaches the
          // object unchanged instead of being replaced by a default.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xffffffdf.toInt()) {
      return IngestEventRequest(
          id = id,
          name = name ?: throw Util.missingProperty("name", "name", reader),
          userId = userId,
          device = device ?: throw Util.missingProperty("device", "device", reader),
          properties = properties,
          timestamp = timestamp
      )
    }
    // The parameter types mirror the six properties in declaration order, followed by the int mask
    // and the marker type; a null marker is passed in the call below.
    val localConstructor: Constructor<IngestEventRequest> = this.constructorRef ?:
        IngestEventRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, DeviceReq::class.java, Map::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    return localConstructor.newInstance(
        id,
        name ?: throw Util.missingProperty("name", "name", reader),
        userId,
        device ?: throw Util.missingProperty("device", "device", reader),
        properties,
        timestamp,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IngestEventRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("user_id")
    nullableStringAdapter.toJson(writer, value_.userId)
    writer.name("device")
    deviceReqAdapter.toJson(writer, value_.device)
    writer.name("properties")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.properties)
    writer.name("timestamp")
    nullableStringAdapter.toJson(writer, value_.timestamp)
    writer.endObject()
  }
}
