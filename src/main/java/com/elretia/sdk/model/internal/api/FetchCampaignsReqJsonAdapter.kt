/*
 * Converts FetchCampaignsReq to and from a JSON object with the keys project_id, user_id, device
 * and checksum. fromJson reads keys in any order into local variables and skips unknown ones. It
 * then builds the object through the primary constructor when checksum appeared, or otherwise
 * through a reflectively found constructor that takes a defaults bitmask. toJson writes all four
 * keys in a fixed order.
 */
package com.elretia.sdk.model.internal.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FetchCampaignsReqJsonAdapter(moshi: Moshi) : JsonAdapter<FetchCampaignsReq>() {
  /**
   * selectName returns a key's position in this list, or -1 for an unknown key, so this order must
   * match the numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("project_id", "user_id", "device",
      "checksum")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "projectId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userId")

  private val deviceReqAdapter: JsonAdapter<DeviceReq> = moshi.adapter(DeviceReq::class.java,
      emptySet(), "device")

  @Volatile
  private var constructorRef: Constructor<FetchCampaignsReq>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(FetchCampaignsReq)"

  public override fun fromJson(reader: JsonReader): FetchCampaignsReq {
    var projectId: String? = null
    var userId: String? = null
    var device: DeviceReq? = null
    var checksum: String? = null
    // Every bit starts set; reading checksum clears bit 3 (value 8), leaving 0xfffffff7, which is
    // the value tested after the loop.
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
          // An explicit JSON null for a required key fails here, while an absent key fails only
          // after the object ends, with a missing-property error.
          projectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectId",
              "project_id", reader)
        }
        1 -> {
          userId = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          device = deviceReqAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
              "device", reader)
        }
        3 -> {
          checksum = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null is passed
          // through rather than left to the constructor's default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffff7.toInt()) {
      return FetchCampaignsReq(
        projectId = projectId ?: throw Util.missingProperty("projectId", "project_id", reader),
        userId = userId,
        device = device ?: throw Util.missingProperty("device", "device", reader),
        checksum = checksum
      )
    }
    // The constructor is looked up once and cached; each set bit in mask0 makes it use that
    // parameter's default, and the trailing null fills the marker argument.
    val localConstructor: Constructor<FetchCampaignsReq> = this.constructorRef ?:
        FetchCampaignsReq::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        DeviceReq::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        projectId ?: throw Util.missingProperty("projectId", "project_id", reader),
        userId,
        device ?: throw Util.missingProperty("device", "device", reader),
        checksum,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FetchCampaignsReq?) {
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
    writer.name("checksum")
    nullableStringAdapter.toJson(writer, value_.checksum)
    writer.endObject()
  }
}
