/*
 * Lists notification ringtones as a title-to-uri map and looks up the title of the ringtone saved
 * in preferences, with the mute string as fallback.
 */
package im.doit.util;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import im.doit.pro.R;

import java.util.HashMap;

public class RingtoneUtil {
	public static HashMap<String, String> getRingtonesName( Context ctx)
	{
		HashMap<String, String> rm = new HashMap<String, String>();
		RingtoneManager mgr = new RingtoneManager(ctx);
		mgr.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor c = mgr.getCursor();
		if (c != null && c.moveToFirst())
		{
			// idx counts rows, so getRingtoneUri(idx) returns the uri of the row whose title is
			// read; a title that repeats keeps the last uri.
			int idx = 0;
			do
			{			
				rm.put(c.getString(RingtoneManager.TITLE_COLUMN_INDEX), mgr.getRingtoneUri(idx).toString());
				idx++;
			}
			while (c.moveToNext());				
			c.close();	
		}
		// Empty when there is no cursor or it has no rows.
		return rm;
	}
	public static String getSelectedRingtoneTitle(Context atx){
		RingtoneManager mgr = new RingtoneManager(atx);
		String titleChoosed = null;
		mgr.setType(RingtoneManager.TYPE_NOTIFICATION);
		String urlSelectedRingtone = PreferenceUtils.getUrlRingtone();
		if(StringUtil.isNotEmpty(urlSelectedRingtone)&&Uri.parse(urlSelectedRingtone)!=null){
			Ringtone r = RingtoneManager.getRingtone(atx, Uri.parse(urlSelectedRingtone));
			titleChoosed = r!=null?r.getTitle(atx):null;
		}
		// An empty saved uri, a ringtone that cannot be resolved, or an empty title all give the
		// mute text.
		return StringUtil.isEmpty(titleChoosed)?ViewUtils.getMessage(R.string.mute):titleChoosed;
	}
}
