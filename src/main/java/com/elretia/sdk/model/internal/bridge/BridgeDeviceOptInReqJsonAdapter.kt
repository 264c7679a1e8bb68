/*
 * Converts a BridgeDeviceOptInReq to and from a JSON object with the single key optIn, reading
 * keys in any order and skipping unknown ones. The Boolean adapter comes from the given Moshi
 * instance and is used for both reading and writing.
 */
package com.elretia.sdk.model.internal.bridge

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class BridgeDeviceOptInReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<BridgeDeviceOptInReq>() {

    private val options: JsonReader.Options = JsonReader.Options.of("optIn")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "optIn")

    override fun toString(): String =
        "GeneratedJsonAdapter(${"BridgeDeviceOptInReq"})"

    /**
     * A missing optIn key and an explicit JSON null both leave optIn null, so no field is ever
     * reported missing. If the key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): BridgeDeviceOptInReq {
        var optIn: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> optIn = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BridgeDeviceOptInReq(optIn)
    }

    override fun toJson(writer: JsonWriter, value_: BridgeDeviceOptInReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("optIn")
        nullableBooleanAdapter.toJson(writer, value_.optIn)
        writer.endObject()
    }
}
