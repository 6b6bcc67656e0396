/*
 * Lists the box, title and spacer display kinds, with no behavior.
 */
package im.doit.pro.model.enums;

public enum BoxDisplayType {
	box, title, spacer
}
