/*
 * Wraps the store's billing service for subscriptions only. startSetup checks support and records
 * readiness. launchSubscriptionPurchaseFlow starts the store's purchase activity and remembers the
 * request code and listener. handleActivityResult later matches the activity's result against
 * them, parses the returned JSON into a Purchase and reports it once. queryInventoryAsync reads
 * owned subscriptions on a worker thread. Setup and inventory callbacks are posted to the main
 * looper through the shared handler, while the purchase listener runs on the thread that delivers
 * the activity result.
 */
package im.doit.pro.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.PurchaseActivity;

import im.doit.pro.model.Purchase;
import im.doit.util.Logger;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Talks to the store's billing service for subscriptions: setup, the purchase flow and the query
 * of owned purchases. Listeners are called back on the main thread.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The helper's own code, set when result data is missing or cannot be parsed; it is not a
	 * store response.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	public static final String ITEM_TYPE_SUBS = "subs";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	private final Context mContext;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean mDebugLog = false;

	private boolean mSetupDone = false;

	private int mRequestCode;

	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context) {
		// Keeps the application context, so the helper holds no activity alive.
		mContext = context.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		int response = BillingService.isBillingSupported(mContext.getPackageName(), ITEM_TYPE_SUBS);
		// Ready only for response 0; any other code, such as 3 for billing unavailable, leaves
		// isReady false.
		mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
		logDebug("setup finished: " + response);
		final IabResult result = new IabResult(response, "Setup");
		// The support check ran synchronously on the caller's thread; only the callback is
		// deferred to the main thread.
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	public boolean isReady() {
		return mSetupDone;
	}

	/**
	 * Starts the store's purchase screen for the subscription. Its answer comes back to the
	 * activity's onActivityResult under the given request code, which hands it to
	 * handleActivityResult.
	 */
	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Only one flow is tracked, so a second launch replaces the code and listener of the
		// first.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		activity.startActivityForResult(new Intent(activity, PurchaseActivity.class).putExtra("ITEM_ID", sku)
				.putExtra("ITEM_TYPE", ITEM_TYPE_SUBS).putExtra("DEVELOPER_PAYLOAD", extraData), requestCode);
	}

	/**
	 * Returns false when the result is not of the purchase flow this helper started.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the callback, so a repeated result with the same code returns false and
		// does not notify twice.
		mPurchaseListener = null;
		int response = data == null ? IABHELPER_BAD_RESPONSE
				: data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed"), null);
			return true;
		}
		try {
			// A null or malformed JSON string makes JSONObject throw, and the catch turns that
			// into a -1002 result with no purchase.
			Purchase purchase = toPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
					data.getStringExtra("INAPP_DATA_SIGNATURE"));
			listener.onIabPurchaseFinished(new IabResult(response, "Success"), purchase);
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
		}
		return true;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
				try {
					// Each entry holds the purchase JSON at index 0 and its signature at index 1.
					// If an entry fails to parse, the purchases already added stay in the
					// inventory and the result becomes -1002.
					for (String[] owned : BillingService.getPurchases(mContext.getPackageName(), ITEM_TYPE_SUBS)) {
						inventory.addPurchase(toPurchase(owned[0], owned[1]));
					}
				} catch (Exception e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data");
				}
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	private Purchase toPurchase(String json, String signature) throws Exception {
		JSONObject o = new JSONObject(json);
		Purchase p = new Purchase();
		// A new random uuid is made on each conversion, so the same store purchase converted twice
		// gets two identifiers.
		p.uuid = UUID.randomUUID().toString();
		p.setmItemType(ITEM_TYPE_SUBS);
		p.setmOrderId(o.optString("orderId"));
		p.setmPackageName(o.optString("packageName"));
		p.setmSku(o.optString("productId"));
		p.setmPurchaseTime(o.optLong("purchaseTime"));
		p.setmPurchaseState(o.optInt("purchaseState"));
		p.setmDeveloperPayload(o.optString("developerPayload"));
		// Uses a token field when present and falls back to purchaseToken. The opt getters give ""
		// or 0 for absent fields instead of throwing.
		p.setmToken(o.optString("token", o.optString("purchaseToken")));
		p.setmOriginalJson(json);
		p.setSignature(signature);
		return p;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Logger.d("IabHelper: " + msg);
		}
	}
}
