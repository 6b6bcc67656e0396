/*
 * Box kinds. BoxRepository writes the constant's name to the type column and reads it back with
 * valueOf.
 */
package im.doit.pro.model.enums;

public enum BoxType {
	inbox, tomorrow, scheduled, waiting, completed, trash, next, nocontext, contacts, projects, noproject, someday, today, doitnow, user, android_contexts, android_filters, android_setting, goals, android_gcal
}
