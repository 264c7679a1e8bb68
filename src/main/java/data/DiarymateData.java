/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package data;

public class DiarymateData {
}
