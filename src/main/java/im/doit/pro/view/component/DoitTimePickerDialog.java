/*
 * Shows a platform TimePicker in an alert dialog, starting from the given hour, minute and 12 or
 * 24 hour mode, and reports the result through OnTimeSetListener. The change listener keeps mHour
 * and mMinute current. The NEGATIVE button, labelled with the set string, passes them to set,
 * while the POSITIVE cancel button reports nothing.
 */
package im.doit.pro.view.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import im.doit.pro.R;
import im.doit.util.ViewUtils;

public class DoitTimePickerDialog extends AlertDialog {
    private Context mContext;
    private int mHour;
    private int mMinute;
    private OnTimeSetListener mCallBack;
    private boolean mIs24HourView;
    private TimePicker timePicker;

    public DoitTimePickerDialog(Context context, OnTimeSetListener callBack,
            int hourOfDay, int minute, boolean is24HourView) {
        super(context);
        mContext = context;
        mCallBack = callBack;
        mHour = hourOfDay;
        mMinute = minute;
        mIs24HourView = is24HourView;
        initView();
    }

    private void initView() {
        TimePicker.OnTimeChangedListener callBack = new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay,
                    int minute) {
                mHour = hourOfDay;
                mMinute = minute;
            }
        };
        timePicker = new TimePicker(mContext);
        timePicker.setIs24HourView(mIs24HourView);
        timePicker.setCurrentHour(mHour);
        timePicker.setCurrentMinute(mMinute);
        timePicker.setOnTimeChangedListener(callBack);

        setView(timePicker);
        setButton(BUTTON_POSITIVE, ViewUtils.getMessage(R.string.cancel),
                onTimeClick);
        setButton(BUTTON_NEGATIVE, ViewUtils.getMessage(R.string.set),
                onTimeClick);
    }

    private OnClickListener onTimeClick = new OnClickListener() {
        public void onClick(DialogInterface v, int whickBtn) {
            // Clearing focus commits a value still being edited in a picker field, so
            // onTimeChanged runs before mHour and mMinute are read.
            timePicker.clearFocus();
            switch (whickBtn) {
            case BUTTON_NEGATIVE:
                mCallBack.set(mHour, mMinute);
                break;
            default:
                break;
            }
        }
    };

    public interface OnTimeSetListener {
        /**
         * hourOfDay comes from TimePicker and is 0 to 23 whatever the display mode.
         */
        void set(int hourOfDay, int minute);

    }

}
