// Stand-in for the Elretia SDK's date utilities that TypeConverter calls: a calendar date parsed from
// "yyyy-MM-dd", and an ISO-8601 date-time string read as a Date.
package com.elretia.sdk.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class ElretiaDate(val year: Int, val month: Int, val day: Int) : Comparable<ElretiaDate> {
    override fun compareTo(other: ElretiaDate): Int =
        compareValuesBy(this, other, { it.year }, { it.month }, { it.day })

    companion object {
        private val PATTERN = Regex("""(\d{4})-(\d{2})-(\d{2})""")

        /** Throws IllegalArgumentException for text that is not a valid yyyy-MM-dd date. */
        fun fromString(text: String): ElretiaDate {
            val match = PATTERN.matchEntire(text.trim()) ?: throw IllegalArgumentException("Not a date: $text")
            val (y, m, d) = match.destructured
            val date = ElretiaDate(y.toInt(), m.toInt(), d.toInt())
            if (date.month !in 1..12 || date.day !in 1..31) throw IllegalArgumentException("Not a date: $text")
            return date
        }
    }
}

private val ISO_FORMATS = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")

/** The date this ISO-8601 text names (UTC when it has no zone), or null. */
fun String.toDate(): Date? {
    for (pattern in ISO_FORMATS) {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        format.isLenient = false
        try {
            return format.parse(this)
        } catch (e: ParseException) {
            // try the next form
        }
    }
    return null
}
