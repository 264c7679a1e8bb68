/*
 * Converts loosely typed values, held as Any, into a type chosen by the caller through the reified
 * parameter T. Each of the four entry points applies the same per-type rules. An exact instance
 * passes through, and numbers are widened or narrowed. Strings "true" and "false" become Booleans,
 * and epoch-millisecond Longs or strings become dates. The three List extensions differ only in
 * how many elements they expect: exactly one, exactly two, or any number. invoke converts a single
 * bare value, and a value that does not fit or a T outside the supported set yields null instead
 * of throwing.
 */
package com.elretia.sdk.domain.service.inapp.condition.comparator

import com.elretia.sdk.utils.ElretiaDate
import com.elretia.sdk.utils.toDate
import java.util.Date
import java.util.Locale

/**
 * Holds no state. Every function is inline with a reified T so that T::class can be compared at
 * run time, and each branch's `as T?` cast runs only after T::class has matched the kind of value
 * that branch produces.
 */
internal object TypeConverter {
    /**
     * Converts only when the receiver holds exactly one element. An empty list, or a list of two
     * or more, gives null even if every element would convert; for example, listOf(7L) with T =
     * Int gives 7, while listOf(7, 8) gives null.
     */
    inline fun <reified T : Any> List<Any>.getSingleOrNull(): T? {
        if (size == 1) {
            val element = first()
            when (T::class) {
                String::class -> {
                    return (if (element is String) {
                        element
                    } else {
                        null
                    }) as T?
                }

                // An Int passes through, and any other Number is narrowed with toInt. So 3.9
                // becomes 3, and a Long outside Int range keeps only its low 32 bits, e.g.
                // 4294967297L becomes 1. Numeric strings such as "5" are not parsed and give null.
                Int::class -> {
                    return (if (element is Int) {
                        element
                    } else if (element is Number) {
                        element.toInt()
                    } else {
                        null
                    }) as T?
                }

                Long::class -> {
                    return (if (element is Long) {
                        element
                    } else if (element is Number) {
                        element.toLong()
                    } else {
                        null
                    }) as T?
                }

                // Only a Boolean or a string equal to "true" or "false", ignoring case, converts.
                // "TRUE" gives true, while "1", "yes" or any number gives null.
                Boolean::class -> {
                    return (if (element is Boolean) {
                        element
                    } else if (element is String) {
                        when (element.lowercase(Locale.getDefault())) {
                            "true" -> true
                            "false" -> false
                            else -> null
                        }
                    } else {
                        null
                    }) as T?
                }

                // Any Number widens to Double, so Int 5 becomes 5.0. A Long above 2^53 in
                // magnitude may be rounded to the nearest representable Double.
                Double::class -> {
                    return (if (element is Double) {
                        element
                    } else if (element is Number) {
                        element.toDouble()
                    } else {
                        null
                    }) as T?
                }

                // A Long is read by the Date constructor as milliseconds since the epoch, so 1000L
                // is one second after it. An Int or Double is not accepted here and gives null,
                // while strings are handed to toDate.
                Date::class -> {
                    return (if (element is Date) {
                        element
                    } else if (element is Long) {
                        Date(element)
                    } else if (element is String) {
                        element.toDate()
                    } else {
                        null
                    }) as T?
                }

                ElretiaDate::class -> {
                    return (if (element is ElretiaDate) {
                        element
                    } else if (element is String) {
                        // A string that ElretiaDate.fromString rejects by throwing becomes null
                        // here instead of failing the whole evaluation.
                        try {
                            ElretiaDate.fromString(element)
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }) as T?
                }

                // Accepts only a List whose items are all Strings, returning that same list
                // object. An empty list passes because all is true when there are no items, and a
                // list mixing a String with a number gives null.
                List::class -> {
                    return (if (element is List<*> && element.all { it is String }) {
                        element
                    } else {
                        null
                    }) as T?
                }

                else -> {
                    // A T outside the eight supported kinds, such as Float or Set, ends here with
                    // null.
                    return null
                }
            }
        }
        // Reached only when the receiver's size is not exactly 1.
        return null
    }

    inline fun <reified T : Any> List<Any>.getPairOrNull(): Pair<T, T>? {
        // Exactly two elements are required, so listOf(10, 20) qualifies but listOf(10, 20, 30) or
        // a one-element list returns null.
        if (size != 2) {
            return null
        }

        // Each element is converted on its own by the same per-type rules. Mixed sources can
        // therefore still pair up: listOf(1, 2.5) with T = Double gives 1.0 to 2.5.
        val first = this[0].let { element ->
            when (T::class) {
                String::class -> {
                    (if (element is String) {
                        element
                    } else {
                        null
                    }) as T?
                }

                Int::class -> {
                    (if (element is Int) {
                        element
                    } else if (element is Number) {
                        element.toInt()
                    } else {
                        null
                    }) as T?
                }

                Long::class -> {
                    (if (element is Long) {
                        element
                    } else if (element is Number) {
                        element.toLong()
                    } else {
                        null
                    }) as T?
                }

                Boolean::class -> {
                    (if (element is Boolean) {
                        element
                    } else if (element is String) {
                        when (element.lowercase(Locale.getDefault())) {
                            "true" -> true
                            "false" -> false
                            else -> null
                        }
                    } else {
                        null
                    }) as T?
                }

                Double::class -> {
                    (if (element is Double) {
                        element
                    } else if (element is Number) {
                        element.toDouble()
                    } else {
                        null
                    }) as T?
                }

                Date::class -> {
                    (if (element is Date) {
                        element
                    } else if (element is Long) {
                        Date(element)
                    } else if (element is String) {
                        element.toDate()
                    } else {
                        null
                    }) as T?
                }

                ElretiaDate::class -> {
                    (if (element is ElretiaDate) {
                        element
                    } else if (element is String) {
                        try {
                            ElretiaDate.fromString(element)
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }) as T?
                }

                List::class -> {
                    (if (element is List<*> && element.all { it is String }) {
                        element
                    } else {
                        null
                    }) as T?
                }

                else -> {
                    null
                }
            }
        }

        // The second element goes through the same rules as the first, independently of whether
        // the first one converted.
        val second = this[1].let { element ->
            when (T::class) {
                String::class -> {
                    (if (element is String) {
                        element
                    } else {
                        null
                    }) as T?
                }

                Int::class -> {
                    (if (element is Int) {
                        element
                    } else if (element is Number) {
                        element.toInt()
                    } else {
                        null
                    }) as T?
                }

                Long::class -> {
                    (if (element is Long) {
                        element
                    } else if (element is Number) {
                        element.toLong()
                    } else {
                        null
                    }) as T?
                }

                Boolean::class -> {
                    (if (element is Boolean) {
                        element
                    } else if (element is String) {
                        when (element.lowercase(Locale.getDefault())) {
                            "true" -> true
                            "false" -> false
                            else -> null
                        }
                    } else {
                        null
                    }) as T?
                }

                Double::class -> {
                    (if (element is Double) {
                        element
                    } else if (element is Number) {
                        element.toDouble()
                    } else {
                        null
                    }) as T?
                }

                Date::class -> {
                    (if (element is Date) {
                        element
                    } else if (element is Long) {
                        Date(element)
                    } else if (element is String) {
                        element.toDate()
                    } else {
                        null
                    }) as T?
                }

                ElretiaDate::class -> {
                    (if (element is ElretiaDate) {
                        element
                    } else if (element is String) {
                        try {
                            ElretiaDate.fromString(element)
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }) as T?
                }

                List::class -> {
                    (if (element is List<*> && element.all { it is String }) {
                        element
                    } else {
                        null
                    }) as T?
                }

                else -> {
                    null
                }
            }
        }

        // A single failed conversion discards the whole pair. With T = Int, listOf("1", 2) gives
        // null because the String is not a Number; on success, the element order is kept in the
        // Pair.
        return if (first != null && second != null) first to second else null
    }

    /**
     * Unlike the other two extensions, this one never returns null and puts no limit on size.
     * Elements that fail to convert are dropped by mapNotNull, so the result can be shorter than
     * the receiver.
     */
    inline fun <reified T : Any> List<Any>.getList(): List<T> {
        // With T = Int, listOf(1, "x", 2.7) gives [1, 2]: "x" is dropped and 2.7 is truncated. An
        // empty receiver gives an empty list.
        return mapNotNull { element ->
            when (T::class) {
                String::class -> {
                    (if (element is String) {
                        element
                    } else {
                        null
                    }) as T?
                }

                Int::class -> {
                    (if (element is Int) {
                        element
                    } else if (element is Number) {
                        element.toInt()
                    } else {
                        null
                    }) as T?
                }

                Long::class -> {
                    (if (element is Long) {
                        element
                    } else if (element is Number) {
                        element.toLong()
                    } else {
                        null
                    }) as T?
                }

                Boolean::class -> {
                    (if (element is Boolean) {
                        element
                    } else if (element is String) {
                        when (element.lowercase(Locale.getDefault())) {
                            "true" -> true
                            "false" -> false
                            else -> null
                        }
                    } else {
                        null
                    }) as T?
                }

                Double::class -> {
                    (if (element is Double) {
                        element
                    } else if (element is Number) {
                        element.toDouble()
                    } else {
                        null
                    }) as T?
                }

                Date::class -> {
                    (if (element is Date) {
                        element
                    } else if (element is Long) {
                        Date(element)
                    } else if (element is String) {
                        element.toDate()
                    } else {
                        null
                    }) as T?
                }

                ElretiaDate::class -> {
                    (if (element is ElretiaDate) {
                        element
                    } else if (element is String) {
                        try {
                            ElretiaDate.fromString(element)
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }) as T?
                }

                List::class -> {
                    (if (element is List<*> && element.all { it is String }) {
                        element
                    } else {
                        null
                    }) as T?
                }

                else -> {
                    // Every element maps to null here, so an unsupported T produces an empty list
                    // rather than null.
                    null
                }
            }
        }
    }


    /**
     * Converts one value directly, called as TypeConverter<Int>(source). The rules match the List
     * extensions, but there is no size check. Because source is a non-null Any, a null input
     * cannot reach this function.
     */
    inline operator fun <reified T : Any> invoke(source: Any): T? {
        return when (T::class) {
            String::class -> {
                (if (source is String) {
                    source
                } else {
                    null
                }) as T?
            }

            Int::class -> {
                (if (source is Int) {
                    source
                } else if (source is Number) {
                    source.toInt()
                } else {
                    null
                }) as T?
            }

            Long::class -> {
                (if (source is Long) {
                    source
                } else if (source is Number) {
                    source.toLong()
                } else {
                    null
                }) as T?
            }

            Boolean::class -> {
                (if (source is Boolean) {
                    source
                } else if (source is String) {
                    when (source.lowercase(Locale.getDefault())) {
                        "true" -> true
                        "false" -> false
                        else -> null
                    }
                } else {
                    null
                }) as T?
            }

            Double::class -> {
                (if (source is Double) {
                    source
                } else if (source is Number) {
                    source.toDouble()
                } else {
                    null
                }) as T?
            }

            Date::class -> {
                (if (source is Date) {
                    source
                } else if (source is Long) {
                    Date(source)
                } else if (source is String) {
                    source.toDate()
                } else {
                    null
                }) as T?
            }

            // Unlike the Date branch, a Long is not accepted here. Only an ElretiaDate or a string
            // passed to ElretiaDate.fromString converts, and an exception from that call becomes
            // null.
            ElretiaDate::class -> {
                (if (source is ElretiaDate) {
                    source
                } else if (source is String) {
                    try {
                        ElretiaDate.fromString(source)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }) as T?
            }

            // The same all-Strings check as in the List extensions applies, so an empty list is
            // returned as is.
            List::class -> {
                (if (source is List<*> && source.all { it is String }) {
                    source
                } else {
                    null
                }) as T?
            }

            else -> {
                // An unsupported T gives null, just as the List extensions do.
                null
            }
        }
    }
}
