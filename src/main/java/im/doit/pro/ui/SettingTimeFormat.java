/*
 * Shows a 12/24-hour choice seeded from UserUtil.is12Hour. Clicking either option saves it through
 * UserUtil.saveTimeFormat and closes with RESULT_OK.
 */
package im.doit.pro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import im.doit.pro.R;
import im.doit.util.UserUtil;

public class SettingTimeFormat extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_time_format);
        init();
    }

    private void init() {
        // Exactly one radio ends up checked: 12-hour when this is true, 24-hour otherwise.
        boolean is12Hour = UserUtil.is12Hour();
        ((RadioButton)findViewById(R.id.hour_time_12)).setChecked(is12Hour);
        ((RadioButton)findViewById(R.id.hour_time_24)).setChecked(!is12Hour);
    }

    public void on24HourTimeClick(View v) {
        saveTimeFormatSetting(24);
    }

    public void on12HourTimeClick(View v) {
        saveTimeFormatSetting(12);
    }

    private void saveTimeFormatSetting(int timeFormat) {
        UserUtil.saveTimeFormat(timeFormat);
        setResult(RESULT_OK);
        finish();
    }

    public void onBackClick(View v) {
        // Closes without setting a result, so the caller receives the default RESULT_CANCELED.
        finish();
    }

}
