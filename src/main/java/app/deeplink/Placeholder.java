/*
 * Declares an empty class in this package with no fields or methods.
 */
package app.deeplink;

public class Placeholder {
}
