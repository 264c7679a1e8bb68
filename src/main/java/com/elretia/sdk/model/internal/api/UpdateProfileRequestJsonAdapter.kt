/*
 * Reads and writes UpdateProfileRequest as JSON, mapping userId to the user_id key and the other
 * properties to keys with the same names. Reading gathers values into locals and records in a bit
 * mask which defaulted parameters appeared. It then builds the object with the ordinary
 * constructor or, when a default is needed, with a constructor found by reflection and cached in
 * constructorRef. Writing emits all four keys in declaration order.
 */
package com.elretia.sdk.model.internal.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class UpdateProfileRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateProfileRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "properties", "device",
      "timestamp")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "properties")

  private val deviceReqAdapter: JsonAdapter<DeviceReq> = moshi.adapter(DeviceReq::class.java,
      emptySet(), "device")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "timestamp")

  /**
   * Volatile, so a constructor cached by one thread is visible to the others. If two threads race
   * on the first lookup, at worst both call getDeclaredConstructor.
   */
  @Volatile
  private var constructorRef: Constructor<UpdateProfileRequest>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("UpdateProfileRequest").append(')') }

  override fun fromJson(reader: JsonReader): UpdateProfileRequest {
    var userId: String? = null
    var properties: Map<String, Any>? = null
    var device: DeviceReq? = null
    var timestamp: String? = null
    // Starts with every bit set. Bit 1 stands for properties and bit 3 for timestamp, matching
    // their parameter positions, and a bit that is still set means the value was absent and must
    // be defaulted.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id",
            reader)
        1 -> {
          properties = mapOfStringAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("properties",
              "properties", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> device = deviceReqAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
            "device", reader)
        3 -> {
          timestamp = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null timestamp
          // counts as supplied.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff5 is -1 with bits 1 and 3 cleared, so both defaulted fields were read. For example,
    // a body with only user_id and device leaves mask0 at -1 and takes the reflective branch,
    // where properties becomes an empty map.
    if (mask0 == 0xfffffff5.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UpdateProfileRequest(
          userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
          properties = properties as Map<String, Any>,
          device = device ?: throw Util.missingProperty("device", "device", reader),
          timestamp = timestamp
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: UpdateProfileRequest::class.java.getDeclaredConstructor(String::class.java, Map::class.java, DeviceReq::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing mask and null marker arguments tell the constructor which parameters to
      // replace with their declared defaults.
      return localConstructor.newInstance(
          userId ?: throw Util.missingProperty("userId", "user_id", reader),
          properties,
          device ?: throw Util.missingProperty("device", "device", reader),
          timestamp,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UpdateProfileRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("properties")
    mapOfStringAnyAdapter.toJson(writer, value_.properties)
    writer.name("device")
    deviceReqAdapter.toJson(writer, value_.device)
    writer.name("timestamp")
    nullableStringAdapter.toJson(writer, value_.timestamp)
    writer.endObject()
  }
}
