/*
 * Edits the widget's background colour, background alpha and font size. onCreate reads each stored
 * value from DoitApp.mPref into a field and checks the matching control, then attaches listeners
 * that only update those fields. onSaveClick writes all three values together and asks DoitApp to
 * refresh the widget. Cancel just closes, so nothing is stored until save.
 */
package im.doit.pro.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import im.doit.pro.R;
import im.doit.pro.model.enums.WidgetBg;
import im.doit.pro.model.enums.WidgetFontSize;

public class SettingWidget extends BaseActivity {

    /**
     * Used both as the stored default and as the seek bar's starting value when nothing has been
     * saved.
     */
    public static final int WIDGET_ALPHA_DEFAULT = 100;
    /**
     * Working selection: set from preferences in onCreate, changed by the listeners, and written
     * only in onSaveClick.
     */
    int selectedAlpha = WIDGET_ALPHA_DEFAULT;
    WidgetFontSize selectedFontSize = WidgetFontSize.MEDIUM;
    WidgetBg selectedBg = WidgetBg.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_widget);

        setBgChangeListener();
        setAlphaChangeListener();
        setTextSizeChooseListener();
    }

    //---------------------
    // CLICK EVENTS
    //---------------------
    public void onSaveClick(View v) {
        SharedPreferences.Editor editor = DoitApp.mPref.edit();
        // Enum values are stored by toString and compared the same way when read back in the
        // set…Listener methods.
        editor.putString("widget_bg", selectedBg.toString());
        editor.putInt("widget_bg_alpha", selectedAlpha);
        editor.putString("widget_font_size", selectedFontSize.toString());
        editor.commit();
        // Called after commit so the widget redraws with the values just written.
        DoitApp.refreshWidget();
        finish();
    }

    public void onCancelClick(View v) {
        finish();
    }

    private void setBgChangeListener() {
        RadioGroup bgChooser = (RadioGroup) findViewById(R.id.widget_bg);
        // If the stored value is neither BLACK nor WHITE, selectedBg keeps its BLACK initial value
        // and no radio is checked here.
        String bg = DoitApp.mPref.getString("widget_bg", WidgetBg.BLACK.toString());
        if (WidgetBg.BLACK.toString().equals(bg)) {
            selectedBg = WidgetBg.BLACK;
            ((RadioButton)findViewById(R.id.black)).setChecked(true);
        } else if (WidgetBg.WHITE.toString().equals(bg)) {
            selectedBg = WidgetBg.WHITE;
            ((RadioButton)findViewById(R.id.white)).setChecked(true);
        }
        bgChooser.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than black, including -1 when the group is cleared, counts
                // as WHITE.
                if (checkedId == R.id.black) {
                    selectedBg = WidgetBg.BLACK;
                } else {
                    selectedBg = WidgetBg.WHITE;
                }
            }
        });
    }

    private void setAlphaChangeListener() {
        selectedAlpha = DoitApp.mPref.getInt("widget_bg_alpha", WIDGET_ALPHA_DEFAULT);
        SeekBar alphaSeek = (SeekBar) findViewById(R.id.alpha);
        // Set before the listener is attached, so this initial progress does not pass through
        // onProgressChanged.
        alphaSeek.setProgress(selectedAlpha);
        alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, whether from touch or from code, updates selectedAlpha; nothing is
                // written until save.
                selectedAlpha = progress;
            }
        });
    }

    private void setTextSizeChooseListener() {
        RadioGroup textSizeChooser = (RadioGroup) findViewById(R.id.text_size);
        String fontSize = DoitApp.mPref.getString("widget_font_size", WidgetFontSize.MEDIUM.toString());
        // A missing key defaults to MEDIUM, while a stored value matching neither LARGE nor MEDIUM
        // falls through to SMALL.
        if (WidgetFontSize.LARGE.toString().equals(fontSize)) {
            selectedFontSize = WidgetFontSize.LARGE;
            ((RadioButton)findViewById(R.id.large_size)).setChecked(true);
        } else if (WidgetFontSize.MEDIUM.toString().equals(fontSize)) {
            selectedFontSize = WidgetFontSize.MEDIUM;
            ((RadioButton)findViewById(R.id.medium_size)).setChecked(true);
        } else {
            selectedFontSize = WidgetFontSize.SMALL;
            ((RadioButton)findViewById(R.id.small_size)).setChecked(true);
        }
        textSizeChooser.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The same mapping applies at click time: any id other than large or medium,
                // including -1, selects SMALL.
                if (checkedId == R.id.large_size) {
                    selectedFontSize = WidgetFontSize.LARGE;
                } else if (checkedId == R.id.medium_size) {
                    selectedFontSize = WidgetFontSize.MEDIUM;
                } else {
                    selectedFontSize = WidgetFontSize.SMALL;
                }
            }
        });
    }

}
