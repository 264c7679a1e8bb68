// Stand-in for the Elretia SDK's in-app condition types named by the checked-in models.
package com.elretia.sdk.model.internal.inapp

enum class TaxonomyOperator {
    EQUALS, NOT_EQUALS, CONTAINS, NOT_CONTAINS, GREATER_THAN, LESS_THAN, EXISTS, NOT_EXISTS
}

enum class DataType {
    STRING, INT, LONG, DOUBLE, BOOLEAN, DATE, LIST
}

data class Path(val keys: List<String>)
