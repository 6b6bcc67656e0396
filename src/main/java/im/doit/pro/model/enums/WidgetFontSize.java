/*
 * Lists the three widget font sizes, with no behavior.
 */
package im.doit.pro.model.enums;

public enum WidgetFontSize {
	LARGE, MEDIUM, SMALL
}
