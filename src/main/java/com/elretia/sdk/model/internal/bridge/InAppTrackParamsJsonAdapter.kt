/*
 * Reads and writes InAppTrackParams as a JSON object with the keys eventName and eventProperties,
 * using Moshi adapters for a String and for a map of String to Any. Parsing walks the object once,
 * keeps the values in locals, and records in a bit mask whether eventProperties appeared. If it
 * appeared, the plain constructor is called. Otherwise the Kotlin default-argument constructor is
 * looked up by reflection, cached in a volatile field, and called with the mask.
 */
package com.elretia.sdk.model.internal.bridge

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class InAppTrackParamsJsonAdapter(moshi: Moshi) : JsonAdapter<InAppTrackParams>() {
    private val options: JsonReader.Options = JsonReader.Options.of("eventName", "eventProperties")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "eventName")
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "eventProperties"
        )

    @Volatile
    private var constructorRef: Constructor<InAppTrackParams>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(${"InAppTrackParams"})"

    override fun fromJson(reader: JsonReader): InAppTrackParams {
        var eventName: String? = null
        var eventProperties: Map<String, Any?>? = null

        // Every bit starts set, and bit 1 is cleared once eventProperties is read, so the mask
        // records which parameter was absent. For example, with both keys present, -1 (0xFFFFFFFF)
        // becomes 0xFFFFFFFD, which equals 0x2.inv().
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for eventName fails here, while an absent key fails later
                    // through missingProperty.
                    eventName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "eventName", "eventName", reader
                    )
                }
                1 -> {
                    // An explicit JSON null still clears the bit, so null is passed to the
                    // constructor rather than any default.
                    eventProperties = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask1 = mask1 and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask1 == 0x2.inv()) {
            return InAppTrackParams(
                eventName ?: throw Util.missingProperty(
                    "eventName",
                    "eventName",
                    reader
                ),
                eventProperties
            )
        } else {
            // The constructor is looked up once and then reused. Two threads may both look it up
            // and each store the same constructor, since the field is only volatile.
            val localConstructor = this.constructorRef ?: InAppTrackParams::class.java.getDeclaredConstructor(
                String::class.java,
                Map::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                eventName ?: throw Util.missingProperty("eventName", "eventName", reader),
                eventProperties,
                mask1,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: InAppTrackParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventName")
        stringAdapter.toJson(writer, value_.eventName)
        writer.name("eventProperties")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.eventProperties)
        writer.endObject()
    }
}
