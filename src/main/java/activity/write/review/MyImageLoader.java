/*
 * Declares an empty public class with no fields or methods.
 */
package activity.write.review;

public class MyImageLoader {
}
