/*
 * Converts Condition to and from JSON with the keys eventFilter and propertyConditions, handing
 * each value to an adapter obtained from Moshi, including one for a list of lists of
 * EventPropertyCondition. fromJson collects fields in any order, skips unknown keys, and records
 * in mask1 whether propertyConditions was seen. Based on that mask it calls either the primary
 * constructor or the reflective default-argument constructor, whose lookup is cached in
 * constructorRef.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ConditionJsonAdapter(moshi: Moshi) : JsonAdapter<Condition>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "eventFilter",
        "propertyConditions"
    )
    private val eventFilterAdapter: JsonAdapter<EventFilter> =
        moshi.adapter(EventFilter::class.java, emptySet(), "eventFilter")
    private val nullableListOfListOfEventPropertyConditionAdapter:
        JsonAdapter<List<List<EventPropertyCondition>>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Types.newParameterizedType(
                    List::class.java,
                    EventPropertyCondition::class.java
                )
            ),
            emptySet(), "propertyConditions"
        )

    @Volatile
    private var constructorRef: Constructor<Condition>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(${"Condition"})"

    override fun fromJson(reader: JsonReader): Condition {
        var eventFilter: EventFilter? = null
        var propertyConditions: List<List<EventPropertyCondition>>? = null
        // All bits set means every defaultable parameter is still unset, and clearing bit 1 (value
        // 0x2) marks propertyConditions as supplied. Starting from -1 this gives 0xFFFFFFFD, which
        // is the value the check after the loop compares against.
        var mask1 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null eventFilter value is rejected at once, while a missing key is rejected
                // only after the whole object has been read.
                0 -> eventFilter = eventFilterAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("eventFilter", "eventFilter", reader)
                1 -> {
                    propertyConditions = nullableListOfListOfEventPropertyConditionAdapter
                        .fromJson(reader)
                    mask1 = mask1 and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This branch is taken only when propertyConditions appeared, even as JSON null, so its
        // value goes straight to the constructor.
        if (mask1 == 0x2.inv()) {
            return Condition(eventFilter ?: throw Util.missingProperty(
                    "eventFilter",
                    "eventFilter",
                    reader
                ),
                propertyConditions
            )
        } else {
            // Without the key, bit 1 stays set and the synthetic constructor substitutes the
            // declared default, null. The trailing null argument fills the marker parameter.
            val localConstructor = this.constructorRef ?: Condition::class.java.getDeclaredConstructor(
                EventFilter::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                eventFilter ?: throw Util.missingProperty("eventFilter", "eventFilter", reader),
                propertyConditions,
                mask1,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Condition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventFilter")
        eventFilterAdapter.toJson(writer, value_.eventFilter)
        writer.name("propertyConditions")
        nullableListOfListOfEventPropertyConditionAdapter.toJson(writer, value_.propertyConditions)
        writer.endObject()
    }
}
