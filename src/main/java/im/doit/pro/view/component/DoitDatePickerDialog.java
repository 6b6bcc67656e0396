/*
 * Wraps a platform DatePicker in an alert dialog and reports the chosen date through
 * OnDateSetListener. The picker's change listener keeps mYear, mMonth and mDayOfMonth current, and
 * the shared onDateClick handler reads them when a button is pressed. The NEGATIVE button,
 * labelled with the set string, calls set. The NEUTRAL unset button is added only when showUnset
 * is true and calls unset. The POSITIVE button, labelled cancel, reports nothing.
 */
package im.doit.pro.view.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import im.doit.pro.R;
import im.doit.util.ViewUtils;

public class DoitDatePickerDialog extends AlertDialog {
    private Context mContext;
    private OnDateSetListener mCallBack;
    private DatePicker datePicker;
    private boolean mShowUnset = false;
    private int mYear;
    private int mMonth;
    private int mDayOfMonth;
    public DoitDatePickerDialog(Context context, OnDateSetListener callBack,
            int year, int monthOfYear, int dayOfMonth,boolean showUnset) {
        super(context);
        mContext = context;
        mCallBack = callBack;
        mShowUnset = showUnset;
        mYear = year;
        mMonth = monthOfYear;
        mDayOfMonth = dayOfMonth;
        initView();
    }

    private void initView() {
        DatePicker.OnDateChangedListener callBack = new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth =  monthOfYear;
                mDayOfMonth = dayOfMonth;
            }
        };
        datePicker = new DatePicker(mContext);
        datePicker.init(mYear, mMonth, mDayOfMonth,callBack);

        setView(datePicker);
        setButton(BUTTON_POSITIVE,ViewUtils.getMessage(R.string.cancel), onDateClick);
        setButton(BUTTON_NEGATIVE,ViewUtils.getMessage(R.string.set), onDateClick);
        if(mShowUnset)
            setButton(BUTTON_NEUTRAL,ViewUtils.getMessage(R.string.unset), onDateClick);
    }

    private OnClickListener onDateClick = new OnClickListener(){
        public void onClick(DialogInterface v, int whickBtn) {
            // Clearing focus commits a value still being typed into a picker field, so
            // onDateChanged runs before the fields are read.
            datePicker.clearFocus();
            switch(whickBtn)
            {
                case BUTTON_NEGATIVE:
                    mCallBack.set(mYear,mMonth,mDayOfMonth);
                    break;
                case BUTTON_NEUTRAL:
                    mCallBack.unset();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * monthOfYear follows DatePicker and is zero-based.
     */
    public interface OnDateSetListener {
        void set(int year, int monthOfYear, int dayOfMonth);
        void unset();
    }

}
