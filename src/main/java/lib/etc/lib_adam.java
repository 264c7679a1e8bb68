/*
 * Declares an empty public class with no fields or methods.
 */
package lib.etc;

public class lib_adam {

}
