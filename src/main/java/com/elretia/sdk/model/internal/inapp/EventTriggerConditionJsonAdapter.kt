/*
 * Converts EventTriggerCondition to and from JSON with Moshi and records which defaulted fields
 * were present. fromJson clears one bit in mask0 for each optional key it sees. If both optional
 * keys appeared, it calls the primary constructor. Otherwise it reflectively calls Kotlin's
 * synthetic defaults constructor with the mask, so absent fields take their declared defaults.
 * That constructor is looked up once and cached. toJson always writes all three keys, including
 * null values.
 */
package com.elretia.sdk.model.internal.inapp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class EventTriggerConditionJsonAdapter(moshi: Moshi) :
    JsonAdapter<EventTriggerCondition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("condition", "frequencyCap",
      "delayMinutes")

  private val conditionAdapter: JsonAdapter<Condition> =
      moshi.adapter<Condition>(Condition::class.java, emptySet(), "condition")

  private val nullableFrequencyCapAdapter: JsonAdapter<FrequencyCap?> =
      moshi.adapter<FrequencyCap?>(FrequencyCap::class.java, emptySet(), "frequencyCap")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "delayMinutes")

  /**
   * Cached lazily. Concurrent first calls may each run the same lookup before one result is
   * stored.
   */
  @Volatile
  private var constructorRef: Constructor<EventTriggerCondition>? = null

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("EventTriggerCondition").append(')') }

  public override fun fromJson(reader: JsonReader): EventTriggerCondition {
    var condition: Condition? = null
    var frequencyCap: FrequencyCap? = null
    var delayMinutes: Int? = null
    // Starts with every bit set. Bit 1 stands for frequencyCap and bit 2 for delayMinutes, and a
    // bit left set tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          condition = conditionAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("condition", "condition", reader)
        }
        1 -> {
          // An explicit JSON null is accepted here and still counts as present, so the bit is
          // cleared.
          frequencyCap = nullableFrequencyCapAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          delayMinutes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared. For example, if only frequencyCap is present,
    // mask0 is 0xfffffffd and the reflective path runs.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return EventTriggerCondition(
          condition = condition ?: throw Util.missingProperty("condition", "condition", reader),
          frequencyCap = frequencyCap,
          delayMinutes = delayMinutes
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<EventTriggerCondition> =
          this.constructorRef ?: EventTriggerCondition::class.java.getDeclaredConstructor(
          Condition::class.java, FrequencyCap::class.java, Int::class.javaObjectType, Int::class.java,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the synthetic signature: the three properties, then the mask, then null
      // in the DefaultConstructorMarker slot.
      return localConstructor.newInstance(
          condition ?: throw Util.missingProperty("condition", "condition", reader),
          frequencyCap,
          delayMinutes,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: EventTriggerCondition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("condition")
    conditionAdapter.toJson(writer, value_.condition)
    writer.name("frequencyCap")
    nullableFrequencyCapAdapter.toJson(writer, value_.frequencyCap)
    writer.name("delayMinutes")
    nullableIntAdapter.toJson(writer, value_.delayMinutes)
    writer.endObject()
  }
}
