/*
 * An empty class: it declares no fields, constructors or methods.
 */
package activity.utility.common;

public class AnalyticsUtil {
}
