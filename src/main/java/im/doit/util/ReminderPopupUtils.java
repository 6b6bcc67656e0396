/*
 * Declares an empty class with no fields or methods.
 */
package im.doit.util;

public class ReminderPopupUtils {
}
