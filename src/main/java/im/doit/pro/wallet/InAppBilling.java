/*
 * Sets up in-app billing once per process through a lazily built singleton. When setup succeeds
 * and the stored last query time is more than a day old, it asks the helper for owned items
 * asynchronously. The inventory listener then logs each step to the exception repository, saves
 * each purchase that passes the payload check using the captured activity, broadcasts a sync-start
 * intent for each saved purchase, and records the query time. The listener and the instance share
 * state through static fields, so the activity passed on the first getInstance call is the one
 * kept.
 */
package im.doit.pro.wallet;

import android.app.Activity;
import android.content.Intent;

import im.doit.pro.db.Persist;
import im.doit.pro.model.AgentError;
import im.doit.pro.model.Purchase;
import im.doit.pro.ui.DoitApp;
import im.doit.util.DateUtils;
import im.doit.util.Logger;
import im.doit.util.PreferenceUtils;

import java.util.Calendar;

public class InAppBilling {

	// The helper object
	private static IabHelper mHelper;

	/**
	 * Null until the setup callback runs. isReady checks only this, so a failed setup also counts
	 * as ready; check isSuccess on getSetUpResult to know the outcome.
	 */
	private static IabResult mSetUpResult;

	private static Activity mActivity;
	
	private boolean checkQueryPurchase = false;

	private static InAppBilling singletonInstance;
	
	// Listener that's called when we finish querying the items and subscriptions we own
	private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Logger.d("purchase query inventory finished and result is " + result.mResponse);
			Persist.exceptionRepository.save(AgentError.buildPurchaseError("purchase query inventory finished and result is "+result.mResponse));
			// A failed query leaves the stored query time unchanged, so the next setup tries again
			// instead of waiting a day.
			if (result.isFailure()) {
				return;
			}
			
			if(inventory != null && inventory.getAllPurchases() != null){
				Logger.d("purchase all purchase size "+ inventory.getAllPurchases().size());
				Persist.exceptionRepository.save(AgentError.buildPurchaseError("purchase all purchase size "+inventory.getAllPurchases().size()));
				for(Purchase p : inventory.getAllPurchases()){
					Logger.d("purchase query item : "+p);
					Persist.exceptionRepository.save(AgentError.buildPurchaseError("purchase query item : "+p));
					if(p != null && verifyDeveloperPayload(p)){
						Persist.purchaseRepository.savePurchase(mActivity, p);
						
						Intent syncing = new Intent("im.doit.pro.SYNC");
						syncing.putExtra("SYNCING", "START");
						DoitApp.mContext.sendBroadcast(syncing);
					}
				}
			}
			// Recorded even when the inventory is null or holds no purchases, which starts the
			// one-day wait checked in the setup callback.
			PreferenceUtils.updateLastQueryPurchaseTime(Calendar.getInstance().getTimeInMillis());
		}
	};

	private InAppBilling(Activity activity){
		mActivity = activity;
		
		mHelper = new IabHelper(activity);
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Logger.d("In app Billing Setup finished." + result);
				
				mSetUpResult = result;

				if (result.isSuccess()) {
					Logger.d("In app Billing Setup successful.");
					Persist.exceptionRepository.save(AgentError.buildPurchaseError("In app Billing Setup successful."));

					long checkDate = PreferenceUtils.getLastQueryPurchaseTime();
					Logger.d("checkQueryPurchase checkDate : "+checkDate);
					// query at most once a day
					if(!checkQueryPurchase && DateUtils.checkTimeIntervalAboveDay(checkDate) ){
						// The flag is cleared as soon as queryAndUploadPurchases returns, before
						// the asynchronous query finishes, so it only blocks re-entry during that
						// call.
						checkQueryPurchase = true;
						queryAndUploadPurchases();
						checkQueryPurchase = false;
					}
				}
			}
		});
	}

	public static InAppBilling getInstance(Activity activity){
		Logger.d("*****************start in app billing*****************");
		// Later calls return the existing instance and ignore their activity argument.
		if(singletonInstance == null)
			singletonInstance = new InAppBilling(activity);

		return singletonInstance;
	}

	public static boolean verifyDeveloperPayload(Purchase p){
		return true;
	}
	
	public boolean isReady(){
		return mSetUpResult != null;
	}

	public IabHelper getHelper(){
		return mHelper;
	}
	public IabResult getSetUpResult(){
		return mSetUpResult;
	}

	public void queryAndUploadPurchases(){
		// Does nothing unless the helper reports ready, and a skipped call is not retried here.
		if(mHelper.isReady()){
			Logger.d("start query purchase.");
			Persist.exceptionRepository.save(AgentError.buildPurchaseError("start query purchase."));
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
	}

}
