/*
 * Pairs a billing response code with a message that has the code appended, e.g. (0, "Setup") reads
 * "Setup (response: 0)", and classifies the code.
 */
package im.doit.pro.wallet;

/**
 * Outcome of a billing call: the store's response code and a message.
 */
public class IabResult {

	int mResponse;

	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		// Any code other than 0 fails, including 1 and 3.
		return !isSuccess();
	}

	public boolean isUserCancel() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED;
	}

	public boolean isUnavailable() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
