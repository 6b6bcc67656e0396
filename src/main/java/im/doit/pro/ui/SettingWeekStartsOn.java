package im.doit.pro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import im.doit.pro.R;
import im.doit.util.UserUtil;

/**
 * Lets the user choose Sunday or Monday as the week start. Tapping an option saves it and closes
 * the screen at once.
 */
public class SettingWeekStartsOn extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_week_starts_on);
        init();
    }

    private void init() {
        // Any stored value other than "Sunday" shows Monday as selected.
        boolean is12Hour = "Sunday".equals(UserUtil.getWeekStart());
        ((RadioButton)findViewById(R.id.week_starts_on_sunday)).setChecked(is12Hour);
        ((RadioButton)findViewById(R.id.week_starts_on_monday)).setChecked(!is12Hour);
    }

    public void onSundayClick(View v) {
        saveTimeFormatSetting(true);
    }

    public void onMondayClick(View v) {
        saveTimeFormatSetting(false);
    }

    /**
     * true means the week starts on Sunday, false means Monday.
     */
    private void saveTimeFormatSetting(boolean startsOn) {
        UserUtil.saveWeekStart(startsOn);
        setResult(RESULT_OK);
        finish();
    }

    public void onBackClick(View v) {
        finish();
    }

}
