/*
 * Shows one reminder message, its title and formatted time, with two buttons. newInstance stores
 * the message bundle plus an array of button ids as arguments. onCreateView rebuilds the message,
 * takes each button's label from a string array indexed by its id and fills the text views. Clicks
 * send the button id to the host activity, which onAttach requires to implement
 * PopupButtonsListener. resizeLayout changes the main layout's width after the view exists.
 */
package im.doit.pro.view.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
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

/**
 * Handles displaying the reminder message UI in a window
 */
public class PopupFragment extends Fragment {
    /** Callback interface. */
	public interface PopupButtonsListener {
        /**
         * Receives the id taken from the array passed to newInstance.
         */
        public void onButtonClicked(int buttonId);
        public LruCache<Uri, Bitmap> getCache();
    }
	
    // view ids
    public static final int BUTTON_VIEW = 100;

    /**
     * Stored in the same bundle as the message fields, so it must not clash with their keys.
     */
    private static final String EXTRA_BUTTONS = "im.doit.pro.ui.buttons";
	
    public static final int PRIVACY_MODE_OFF = 0;
    /**
     * The three privacy modes take the values 0, 1 and 2.
     */
    public static final int PRIVACY_MODE_HIDE_MESSAGE = PRIVACY_MODE_OFF+1;
    public static final int PRIVACY_MODE_HIDE_ALL = PRIVACY_MODE_OFF+2;
    
    private TextView dateTv;

    private boolean showButtons = true;
	private boolean showUnlockButton = false;

	private LinearLayout mainLayout;
	
    private ReminderMessage message;

    private PopupButtonsListener mButtonsListener;
	

	private TextView titleTv;

    /**
     * buttons needs at least two entries, since onCreateView reads indexes 0 and 1.
     */
    public static PopupFragment newInstance(ReminderMessage newMessage, int[] buttons) {
        PopupFragment newFragment = new PopupFragment();

        // Supply input as an argument.
        Bundle args = newMessage.toBundle();
        args.putIntArray(EXTRA_BUTTONS, buttons);
        newFragment.setArguments(args);

        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int[] buttons = args.getIntArray(EXTRA_BUTTONS);
        message = new ReminderMessage(getActivity(), args);

        View view = inflater.inflate(R.layout.popup_message_fragment, container, false);
        
        titleTv = (TextView) view.findViewById(R.id.titleTextView);
        dateTv = (TextView) view.findViewById(R.id.timestampTextView);
        mainLayout = (LinearLayout) view.findViewById(R.id.popupMessageMainlayout);

        // Each button id indexes into this label array.
        String[] buttonText = getResources().getStringArray(R.array.buttons_text);

        if (showButtons) {
            Button button1 = (Button) view.findViewById(R.id.button1);
            PopupButton button1Vals = new PopupButton(buttons[0], buttonText);
            button1.setOnClickListener(button1Vals);
            // PopupButton leaves visibility at VISIBLE, so both buttons show.
            button1.setVisibility(button1Vals.buttonVisibility);
            button1.setText(button1Vals.buttonText);

            Button button2 = (Button) view.findViewById(R.id.button2);
            PopupButton button2Vals = new PopupButton(buttons[1], buttonText);
            button2.setOnClickListener(button2Vals);
            button2.setVisibility(button2Vals.buttonVisibility);
            button2.setText(button2Vals.buttonText);
        }
        
        populateViews();

        return view;
    }
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // verify that the host activity implements the callback interface
        try {
            // Keep the host activity so button clicks can be sent to it.
            mButtonsListener = (PopupButtonsListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement SmsPopupButtonsListener");
        }
    }
    
    private void populateViews() {
    	titleTv.setText(message.title);
    	String timeMessage = TaskUIHelper.formatReminderForNotice(
    			message.startAt,message.endAt,message.allDay);
    	// When no time text can be formatted, the timestamp line is hidden.
    	if(timeMessage==null)
    		dateTv.setVisibility(View.GONE);
    	else
    		dateTv.setText(timeMessage);
    }

    /**
     * Resize the main layout to the given width.
     * 
     * @param newWidth New preferred width
     * @param screenWidth Width of screen
     */
    public void resizeLayout(int newWidth, int screenWidth) {
        // Resize layout
        ViewPager.LayoutParams params = (ViewPager.LayoutParams) mainLayout.getLayoutParams();
		params.width = newWidth;
		mainLayout.setLayoutParams(params);
    }
    

	public void setShowUnlockButton(boolean show) {
		if (show != showUnlockButton) {
			showUnlockButton = show;
		}
	}
	
    private class PopupButton implements View.OnClickListener {

        private final int buttonId;
        public String buttonText;
        public int buttonVisibility = View.VISIBLE;

        public PopupButton(int id, String[] buttonTextArray) {
            this.buttonId = id;

            // Ids outside the label array leave buttonText null. Example: three labels and id 5
            // leave no label.
            if (buttonId < buttonTextArray.length) {
                this.buttonText = buttonTextArray[buttonId];
            }
        }

        @Override
        public void onClick(View v) {
            // Dispatch button to the listener for this popup
            mButtonsListener.onButtonClicked(buttonId);
        }
    }
}
