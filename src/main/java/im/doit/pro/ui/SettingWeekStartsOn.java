/*
 * Lets the user choose Sunday or Monday as the first weekday. The choice is saved through
 * UserUtil.saveWeekStart and the screen closes with RESULT_OK.
 */
package im.doit.pro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import im.doit.pro.R;
import im.doit.util.UserUtil;

public class SettingWeekStartsOn extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_week_starts_on);
        init();
    }

    private void init() {
        // Any stored value other than exactly "Sunday", null included, checks the Monday button.
        boolean startsOnSunday = "Sunday".equals(UserUtil.getWeekStart());
        ((RadioButton)findViewById(R.id.week_starts_on_sunday)).setChecked(startsOnSunday);
        ((RadioButton)findViewById(R.id.week_starts_on_monday)).setChecked(!startsOnSunday);
    }

    public void onSundayClick(View v) {
        saveWeekStart(true);
    }

    public void onMondayClick(View v) {
        saveWeekStart(false);
    }

    private void saveWeekStart(boolean startsOnSunday) {
        // true stands for Sunday and false for Monday.
        UserUtil.saveWeekStart(startsOnSunday);
        setResult(RESULT_OK);
        finish();
    }

    public void onBackClick(View v) {
        // No result is set, so the caller sees RESULT_CANCELED.
        finish();
    }

}
