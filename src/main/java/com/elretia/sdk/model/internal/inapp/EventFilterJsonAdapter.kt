/*
 * Converts EventFilter to and from a JSON object whose only known key is eventName, using a String
 * adapter from Moshi. Unknown keys are skipped while reading, and the name is always written on
 * output.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class EventFilterJsonAdapter(moshi: Moshi) : JsonAdapter<EventFilter>() {
    private val options: JsonReader.Options = JsonReader.Options.of("eventName")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "eventName")

    override fun toString(): String =
        "GeneratedJsonAdapter(${"EventFilter"})"

    /**
     * eventName must be present and non-null. A JSON null throws unexpectedNull during the loop,
     * and an absent key throws missingProperty after endObject.
     */
    override fun fromJson(reader: JsonReader): EventFilter {
        var eventName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> eventName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("eventName", "eventName", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EventFilter(
            eventName = eventName ?: throw Util.missingProperty("eventName", "eventName", reader)
        )
    }

    /**
     * Writes exactly one name-value pair, and a null EventFilter is refused rather than written as
     * JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: EventFilter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventName")
        stringAdapter.toJson(writer, value_.eventName)
        writer.endObject()
    }
}
