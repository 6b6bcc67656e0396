/*
 * Lets the user pick a reminder ringtone or mute, and turn vibration on or off, reading and
 * writing DoitApp.mPref. onCreate loads the saved ringtone URI into urlRingtone, then binds a
 * ViewAdapter whose rows are the vibrate checkbox, a mute radio row and one radio row per
 * ringtone. Vibration is written as soon as its checkbox changes. The ringtone choice stays in
 * urlRingtone and is written only when onSaveClick runs. Clicking a ringtone row also previews it
 * through the shared ringtone field, which onDestroy stops.
 */
package im.doit.pro.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import im.doit.pro.R;
import im.doit.util.PreferenceUtils;
import im.doit.util.RingtoneUtil;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingReminder extends BaseActivity {

    /**
     * URI of the ringtone currently selected in the list; the mute row carries an empty value. Row
     * clicks change it, and it is persisted only on save.
     */
    private String urlRingtone = null;
    private ListView listView;
    /**
     * The ringtone being previewed, kept so the next click or onDestroy can stop it.
     */
    private Ringtone ringtone;
    /**
     * Radio rows handed out by getView, used by the click handler to clear the other rows' checks.
     */
    private final ArrayList<RadioButton> radioBtns = new ArrayList<RadioButton>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_reminder);
        // initData must run before setViewContent, since the adapter reads urlRingtone to decide
        // which row starts checked.
        initData();
        initView();
        setViewContent();
    }

    @Override
    protected void onDestroy() {
        // Stops a preview that is still playing so sound does not continue after the screen
        // closes.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        super.onDestroy();
    }

    public void onSaveClick(View v) {
        SharedPreferences.Editor editor = DoitApp.mPref.edit();
        // Only this path persists the ringtone chosen in the list; leaving through onCancelClick
        // discards it.
        editor.putString("reminder_ringtone_uri", urlRingtone);
        editor.commit();
        setResult(RESULT_OK);
        finish();
    }

    public void onCancelClick(View v) {
        finish();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list);
    }

    private void initData() {
        urlRingtone = PreferenceUtils.getUrlRingtone();
    }

    private void setViewContent() {
        ViewAdapter adapter = new ViewAdapter(this);
        listView.setAdapter(adapter);
    }

    // 是否启用振动的监听器。
    private class EnableReminderVibrateListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharedPreferences.Editor editor = DoitApp.mPref.edit();
            // Written at once, so a vibration change persists even if the user then cancels.
            editor.putBoolean("reminder_vibrate", isChecked);
            editor.commit();
        }

    }

    // 显示响铃列表的适配器类。
    private class ViewAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        /**
         * Maps each display name to its ringtone URI, as returned by
         * RingtoneUtil.getRingtonesName.
         */
        private HashMap<String, String> ringtones = new HashMap<String, String>();
        private List<String> ringtoneNames;

        public ViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.ringtones = RingtoneUtil.getRingtonesName(context);
            // Row order follows the HashMap key set, which has no defined order; list position 2
            // maps to index 0 here.
            this.ringtoneNames = new ArrayList<String>(ringtones.keySet());
        }

        @Override
        public int getCount() {
            // vibrate row + mute row + one row per ringtone
            return ringtones.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row 0 is always inflated fresh as the vibrate checkbox, and it starts checked when
            // no preference is stored.
            if (position == 0) {
                CheckBox holder = (CheckBox) mInflater.inflate(R.layout.row_checkbox, null);
                holder.setText(ViewUtils.getMessage(R.string.vibrate));
                boolean vibrate = DoitApp.mPref.getBoolean("reminder_vibrate", true);
                holder.setChecked(vibrate);
                holder.setOnCheckedChangeListener(new EnableReminderVibrateListener());
                holder.setBackgroundResource(R.drawable.border_corner_top);
                return holder;
            } else {
                RadioButton holder = null;
                // Check if an existing view is being reused, otherwise inflate the view
                if (convertView == null || convertView instanceof CheckBox) {
                    // A recycled checkbox from row 0 cannot be cast to RadioButton, so a new radio
                    // row is inflated instead.
                    holder = (RadioButton) mInflater.inflate(R.layout.row_radiobtn, null);
                } else {
                    holder = (RadioButton) convertView;
                }
                String name = null;
                String url = null;
                boolean checked = false;
                // Row 1 is mute: its tag is an empty string, and it is checked when urlRingtone is
                // empty.
                if (position == 1) {
                    name = ViewUtils.getMessage(R.string.mute);
                    url = "";
                    checked = StringUtil.isEmpty(urlRingtone);
                } else {
                    // With three ringtones the count is 5, so positions 2, 3 and 4 read
                    // ringtoneNames indices 0, 1 and 2.
                    name = ringtoneNames.get(position - 2);
                    url = ringtones.get(name);
                    // Ringtone rows are matched by URI, so the saved choice shows as checked only
                    // if that URI is still listed.
                    if (urlRingtone != null && urlRingtone.equals(url)) {
                        checked = true;
                    }
                }
                holder.setChecked(checked);
                holder.setText(name);
                holder.setTag(url);
                radioBtns.add(holder);
                holder.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        RadioButton inputRBtn = (RadioButton) v;
                        // The rows sit in a ListView rather than a RadioGroup, so single choice is
                        // kept by hand: every other check is cleared here before the clicked row
                        // is checked.
                        for (RadioButton t : radioBtns) {
                            if (t.isChecked()) {
                                t.setChecked(false);
                            }
                        }
                        inputRBtn.setChecked(true);
                        // The tag set in getView carries the row's URI; the mute row yields an
                        // empty string.
                        urlRingtone = (String) inputRBtn.getTag();
                        // Any earlier preview is stopped first so two previews never overlap.
                        if (ringtone != null && ringtone.isPlaying())
                            ringtone.stop();

                        // Mute only stops playback, while other rows build a Ringtone from the URI
                        // and play it. RingtoneManager.getRingtone can return null, hence the
                        // check before play.
                        if (!TextUtils.isEmpty(urlRingtone)) {
                            if (urlRingtone != null) {
                                ringtone = RingtoneManager.getRingtone(SettingReminder.this, Uri.parse(urlRingtone));
                            }
                            if (ringtone != null) {
                                ringtone.play();
                            }
                        }
                    }
                });
                // The last row gets rounded bottom corners and rows in between get side borders
                // only; with three ringtones the last is position 4.
                if (position == getCount() - 1) {
                    holder.setBackgroundResource(R.drawable.border_corner_bottom);
                } else {
                    holder.setBackgroundResource(R.drawable.border_l_r);
                }
                return holder;
            }
        }
    }
}
