package im.doit.pro.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import im.doit.pro.model.ReminderMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the reminder popup: it holds the reminder messages, one page each, and tracks the page
 * shown. Adding or removing a message refreshes the adapter and the indicator and reports the new
 * counts.
 */
public class ReminderPopupPager extends ViewPager {

	private static final int STATUS_MESSAGES_REMAINING = 0;

	public static final int STATUS_NO_MESSAGES_REMAINING = 1;

	public interface MessageCountChanged {
		void onChange(int pageCount, int messageCount);
	}

	private final ArrayList<ReminderMessage> mMessages = new ArrayList<ReminderMessage>();

	private int mCurrentPage = 0;

	private CirclePageIndicator mIndicator;

	private MessageCountChanged mMessageCountChanged;

	public ReminderPopupPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMessageCountChanged(MessageCountChanged listener) {
		mMessageCountChanged = listener;
	}

	public void setIndicator(CirclePageIndicator indicator) {
		mIndicator = indicator;
	}

	public void setCurrentPage(int page) {
		mCurrentPage = page;
	}

	public int getPageCount() {
		return mMessages.size();
	}

	public List<ReminderMessage> getMessages() {
		return mMessages;
	}

	public ReminderMessage getMessage(int position) {
		return mMessages.get(position);
	}

	/**
	 * The message of the page shown, or null when there is none.
	 */
	public ReminderMessage getActiveMessage() {
		return mCurrentPage < mMessages.size() ? mMessages.get(mCurrentPage) : null;
	}

	public void addMessage(ReminderMessage message) {
		mMessages.add(message);
		refresh();
	}

	/**
	 * Removes the message of the page shown; the next page, or else the previous one, is shown.
	 */
	public int removeActiveMessage() {
		if (mCurrentPage < mMessages.size()) {
			mMessages.remove(mCurrentPage);
		}
		if (mMessages.isEmpty()) {
			return STATUS_NO_MESSAGES_REMAINING;
		}
		if (mCurrentPage >= mMessages.size()) {
			mCurrentPage = mMessages.size() - 1;
		}
		refresh();
		return STATUS_MESSAGES_REMAINING;
	}

	private void refresh() {
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
		setCurrentItem(mCurrentPage);
		if (mIndicator != null) {
			mIndicator.notifyDataSetChanged();
		}
		if (mMessageCountChanged != null) {
			mMessageCountChanged.onChange(getPageCount(), mMessages.size());
		}
	}
}
