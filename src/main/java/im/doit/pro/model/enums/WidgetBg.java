/*
 * Lists the BLACK and WHITE widget backgrounds, with no behavior.
 */
package im.doit.pro.model.enums;

public enum WidgetBg {
	BLACK, WHITE
}
