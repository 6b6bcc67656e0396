/*
 * Carries one reminder between a TaskReminder, an Android Bundle and the intent that opens
 * ReminderPopup. It is built either from a TaskReminder or from a Bundle. toBundle writes the same
 * fields under the same prefixed keys, so a message sent through getPopupIntent can be rebuilt
 * with the Bundle constructor on the receiving side. The Context given to either constructor is
 * held only to build that intent.
 */
package im.doit.pro.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import im.doit.pro.ui.ReminderPopup;

import java.io.Serializable;

public class ReminderMessage implements Serializable
{	
	private static final long serialVersionUID = 7007174545211522932L;
	/**
	 * Every extra key shares this prefix; the Bundle constructor and toBundle must use the same
	 * keys, or fields come back as defaults.
	 */
	private static final String PREFIX = "im.doit.domain.";
	private static final String EXTRA_TITLE = PREFIX + "title";

	private static final String EXTRA_STARTAT = PREFIX + "start_at";
	private static final String EXTRA_UUID = PREFIX + "uuid";
	private static final String EXTRA_REPEAT_NO = PREFIX + "repeat_no";
	private static final String EXTRA_ENDAT = PREFIX + "end_at";
	private static final String EXTRA_NOTIFY_ID = PREFIX + "notify_id";

	private static final String EXTRA_ALLDAY = PREFIX + "allday";
	public String title;
	public long startAt;
	public String uuid;
	public String repeatNo;
	public long endAt;
	public boolean allDay;
	public int notifyId;

	private boolean notify = true;
	private Context context;

	/**
	 * Keys that are missing give the Bundle defaults: null for strings, 0 for numbers and false
	 * for allDay.
	 */
	public ReminderMessage(Context context, Bundle b)
	{
		this.context = context;
		this.notifyId = b.getInt(EXTRA_NOTIFY_ID);
		this.title = b.getString(EXTRA_TITLE);
		this.repeatNo = b.getString(EXTRA_REPEAT_NO);
		this.startAt = b.getLong(EXTRA_STARTAT);
		this.uuid = b.getString(EXTRA_UUID);
		this.endAt = b.getLong(EXTRA_ENDAT);
		this.allDay = b.getBoolean(EXTRA_ALLDAY);
	}

	public ReminderMessage(Context context, TaskReminder t)
	{
		this.context = context;
		this.title = t.title;
		this.startAt = t.startAt;
		this.endAt = t.endAt;
		this.uuid = t.taskUuid;
		this.repeatNo = t.repeatNo;
		this.allDay = t.allDay;
		this.notifyId = t.notifyId;
	}

	

	public boolean shouldNotify()
	{
		return notify;
	}

	public Bundle toBundle()
	{
		Bundle b = new Bundle();
		b.putString(EXTRA_TITLE, title);
		b.putLong(EXTRA_STARTAT, startAt);
		b.putString(EXTRA_UUID, uuid);
		b.putString(EXTRA_REPEAT_NO, repeatNo);
		b.putLong(EXTRA_ENDAT, endAt);
		b.putBoolean(EXTRA_ALLDAY, allDay);
		b.putInt(EXTRA_NOTIFY_ID, notifyId);
		return b;
	}

	public Intent getPopupIntent()
	{
		Intent popup = new Intent(context, ReminderPopup.class);
		// NEW_TASK lets the popup start from a context that is not an activity, and
		// EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
		popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		popup.putExtras(this.toBundle());
		return popup;
	}
}
