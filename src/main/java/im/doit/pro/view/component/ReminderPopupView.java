/*
 * Shows one reminder as a fragment: a title, an optional time line, and cancel and view buttons
 * whose clicks are passed to the host activity. newInstance stores the message as the fragment's
 * argument bundle. onCreateView rebuilds the message from that bundle and fills the views.
 * onAttach captures the activity as the button listener; it runs before onCreateView in the
 * fragment lifecycle, so the listener is set before either button exists.
 */
package im.doit.pro.view.component;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.model.ReminderMessage;
import im.doit.pro.ui.helper.TaskUIHelper;

public class ReminderPopupView extends Fragment{
	
	/**
	 * Set in onAttach; both click handlers call it without a null check.
	 */
	private ReminderPopupViewButtonsListener mButtonsListener;
	private TextView titleTv;
	private TextView dateTv;
	private LinearLayout mainLayout;
	private Button cancelBtn;
	private Button viewBtn;
	private ReminderMessage message;
	private boolean showUnlockButton = false;
	
	/**
	 * The message travels in the argument bundle rather than a field, so it is available again
	 * when the framework re-creates the fragment.
	 */
	public static ReminderPopupView newInstance(ReminderMessage newMessage){
		ReminderPopupView newFragment = new ReminderPopupView();
		Bundle args = newMessage.toBundle();
		newFragment.setArguments(args);
		return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		Bundle args = getArguments();
		// Rebuilt from the arguments each time the view is created, with the activity as context.
		message = new ReminderMessage(getActivity(), args);	
        View v = inflater.inflate(R.layout.reminder_popup_view, container, false);
        
        titleTv = (TextView) v.findViewById(R.id.reminder_title);
        dateTv = (TextView) v.findViewById(R.id.reminder_time);
        mainLayout = (LinearLayout) v.findViewById(R.id.popupMessageMainlayout);

        cancelBtn = (Button) v.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mButtonsListener.onCancelClick();
            }
        });

        viewBtn = (Button) v.findViewById(R.id.view_btn);
        viewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mButtonsListener.onViewClick();
				
			}
		});

        setViewContent();
        return v;
    }

	 @Override
	 public void onAttach(Activity activity) {
	     super.onAttach(activity);
	     try {
	            mButtonsListener = (ReminderPopupViewButtonsListener) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement SmsPopupButtonsListener");
	     }
	 }
	
	private void setViewContent(){
		titleTv.setText(message.title);
		String timeMessage = TaskUIHelper.formatReminderForNotice(message.startAt, message.endAt, message.allDay);
		// When the formatter returns null, the time view is set to GONE, so it takes no space
		// instead of showing an empty line.
		if (timeMessage == null)
			dateTv.setVisibility(View.GONE);
		else
			dateTv.setText(timeMessage);
	}
	
	/**
	 * Only the width is changed. The cast expects mainLayout to carry ViewPager layout params, and
	 * mainLayout is null until onCreateView has run.
	 */
	public void resizeLayout(int newWidth, int screenWidth) {
        ViewPager.LayoutParams params = (ViewPager.LayoutParams) mainLayout.getLayoutParams();
		params.width = newWidth;
		mainLayout.setLayoutParams(params);
	}
	
	public void setShowUnlockButton(boolean show){
		if(show != showUnlockButton){
			showUnlockButton = show;
		}
	}
	
	/*
	 * Interface implemented by the activity
	 * to allow callbacks from the Buttons 
	 * in the fragment.
	 */
	public interface ReminderPopupViewButtonsListener {

        public void onCancelClick();
        public void onViewClick();
    }
	
}
