/*
 * Converts FetchCampaignReq to and from a JSON object with Moshi, passing each field to a child
 * adapter that is taken from the Moshi instance at construction. Reading matches keys by their
 * position in the options table and stores the values in locals. The object is built only after
 * the closing brace, so the order of keys in the input does not matter. project_id and device must
 * be present and non-null, while the other three fields may be absent or null. Writing emits the
 * five keys in a fixed order.
 */
package com.elretia.sdk.model.internal.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class FetchCampaignReqJsonAdapter(moshi: Moshi) : JsonAdapter<FetchCampaignReq>() {

  /**
   * selectName returns the index of the key in this list, so the numbered cases in fromJson depend
   * on this order; for example, "device" yields 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("project_id", "user_id", "device",
      "event_name", "event_properties")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "projectId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userId")

  private val deviceReqAdapter: JsonAdapter<DeviceReq> = moshi.adapter(DeviceReq::class.java,
      emptySet(), "device")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "eventProperties")

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(FetchCampaignReq)")
  }

  override fun fromJson(reader: JsonReader): FetchCampaignReq {
    var projectId: String? = null
    var userId: String? = null
    var device: DeviceReq? = null
    var eventName: String? = null
    var eventProperties: Map<String, Any?>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws immediately, while a missing key is caught only after endObject.
        0 -> projectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectId",
            "project_id", reader)
        // If a key appears twice, the later value overwrites the earlier one, so the last
        // occurrence wins.
        1 -> userId = nullableStringAdapter.fromJson(reader)
        2 -> device = deviceReqAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
            "device", reader)
        3 -> eventName = nullableStringAdapter.fromJson(reader)
        4 -> eventProperties = nullableMapOfStringAnyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed so that the reader is positioned at the
          // next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FetchCampaignReq(
        projectId = projectId ?: throw Util.missingProperty("projectId", "project_id", reader),
        userId = userId,
        device = device ?: throw Util.missingProperty("device", "device", reader),
        eventName = eventName,
        eventProperties = eventProperties
    )
  }

  override fun toJson(writer: JsonWriter, value_: FetchCampaignReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("project_id")
    stringAdapter.toJson(writer, value_.projectId)
    writer.name("user_id")
    nullableStringAdapter.toJson(writer, value_.userId)
    writer.name("device")
    deviceReqAdapter.toJson(writer, value_.device)
    writer.name("event_name")
    nullableStringAdapter.toJson(writer, value_.eventName)
    writer.name("event_properties")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.eventProperties)
    writer.endObject()
  }
}
