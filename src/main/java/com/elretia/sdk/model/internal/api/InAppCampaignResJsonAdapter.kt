/*
 * Converts InAppCampaignRes to and from JSON with the keys checksum and campaigns, skipping
 * unknown keys on read. checksum is required: a JSON null throws as soon as it is read, and an
 * absent key throws after the object ends. campaigns may be null or absent, and both give null;
 * its elements go through whatever InAppCampaign adapter Moshi supplies for the list type.
 */
package com.elretia.sdk.model.internal.api

import com.elretia.sdk.model.internal.InAppCampaign
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class InAppCampaignResJsonAdapter(moshi: Moshi) : JsonAdapter<InAppCampaignRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("checksum", "campaigns")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "checksum")

  /**
   * Built from a parameterized List<InAppCampaign> type so that Moshi resolves an element adapter
   * rather than a raw list adapter.
   */
  private val nullableListOfInAppCampaignAdapter:
      JsonAdapter<List<InAppCampaign>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      InAppCampaign::class.java), emptySet(), "campaigns")

  public override fun toString(): String = "GeneratedJsonAdapter(InAppCampaignRes)"

  public override fun fromJson(reader: JsonReader): InAppCampaignRes {
    var checksum: String? = null
    var campaigns: List<InAppCampaign>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          checksum = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checksum",
              "checksum", reader)
        }
        1 -> {
          campaigns = nullableListOfInAppCampaignAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // No defaults bitmask is tracked here, so the primary constructor is always called directly.
    return InAppCampaignRes(
        checksum = checksum ?: throw Util.missingProperty("checksum", "checksum", reader),
        campaigns = campaigns
    )
  }

  public override fun toJson(writer: JsonWriter, value_: InAppCampaignRes?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("checksum")
    stringAdapter.toJson(writer, value_.checksum)
    writer.name("campaigns")
    nullableListOfInAppCampaignAdapter.toJson(writer, value_.campaigns)
    writer.endObject()
  }
}
