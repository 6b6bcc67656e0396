/*
 * Starts the yearly subscription purchase when clicked, unless billing setup is known to have
 * failed. Before the flow opens, it asks `InAppBilling` to query and upload existing purchases and
 * shows an informational dialog. The finish listener records every result, reports failures and
 * stores a purchase only after its developer payload is verified.
 */
package im.doit.pro.view.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.AgentError;
import im.doit.pro.model.Purchase;
import im.doit.pro.view.component.CustomDialogView;
import im.doit.pro.wallet.IabHelper;
import im.doit.pro.wallet.IabResult;
import im.doit.pro.wallet.InAppBilling;
import im.doit.util.CustomDialogUtil;
import im.doit.util.Logger;
import im.doit.util.ViewUtils;

public class InAppBillingClickListener implements View.OnClickListener {	
	static final String SKU_YEARLY = "im.doit.pro.oneyear";
	/**
	 * Request code handed to the purchase flow, which identifies the flow's result when it returns
	 * to the activity.
	 */
	static final int RC_REQUEST = 10001;

	private Activity mActivity;
	
	/**
	 * Public flag that is set once a purchase flow has been started.
	 */
	public boolean isBillingStart = false;
	
	private InAppBilling inAppBilling;
	
	public InAppBillingClickListener(Activity activity) {
		this.mActivity = activity;
		this.inAppBilling = InAppBilling.getInstance(activity);
	}
	
	@Override
	public void onClick(View v) {
		IabResult setUpResult = inAppBilling.getSetUpResult();
		
		// A null setup result does not stop the purchase; only a completed setup that failed shows
		// its message and returns.
		if (setUpResult != null && !setUpResult.isSuccess()) {
			showIabResultMessage(setUpResult);
			return;
		}

		InAppBilling.getInstance(mActivity).queryAndUploadPurchases();
		
		isBillingStart = true;
		
		Logger.d("Start In app Billing.");
		

		showSaveAlert();
		
		String payload = "";	
		inAppBilling.getHelper().launchSubscriptionPurchaseFlow(mActivity, SKU_YEARLY, RC_REQUEST, mPurchaseFinishedListener, payload);
		
	}
	
	private void showSaveAlert(){

		final AlertDialog dialog = CustomDialogUtil.createDialog(mActivity);  
        dialog.show(); 
        final CustomDialogView dialogView = new CustomDialogView(mActivity, ViewUtils.getMessage(R.string.in_app_billing_click_msg));  
        
		dialogView.setButton3(R.string.confirm,  new CustomDialogView.OnClickListener(){
			@Override
            public void excute() {
				dialog.dismiss();  
            } 
		});
        dialog.setContentView(dialogView);
	}

	
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {           
            Logger.d("Purchase finished. result is " + result + ", purchase(" + purchase + ")");
            
            // Every outcome is saved through the exception repository before it is checked, so
            // failures and successes both leave a record.
            AgentError agenteError = AgentError.buildPurchaseError("Purchase finished. result is " + result + ", purchase(" + purchase + ")");
			Persist.exceptionRepository.save(agenteError);
            
            if (result.isFailure()) {
            	showIabResultMessage(result);
            	return;
            }
            
            // A purchase whose payload does not verify is dropped without a message.
            if (!InAppBilling.verifyDeveloperPayload(purchase)) {
            	return;
            }

            Persist.purchaseRepository.savePurchase(mActivity, purchase);
            
        }
    };
    

	void complain(String message) {
		Logger.d("**** Billing Error: " + message);
		alert(message);
	}

	void alert(String message) {
		CustomDialogUtil.showNormalDialog(mActivity, message);
	}
	

	private void showIabResultMessage(IabResult result) {
		// A user cancel shows nothing; other failures show the response code followed by the
		// generic billing error, and an unavailable service uses its own message instead.
		if (!result.isUserCancel()) {
			String message = result.getResponse() + " : " 
					+ mActivity.getResources().getString(R.string.billing_error);
			
			if (result.isUnavailable()) {
				message = mActivity.getResources().getString(R.string.billing_unavailable);
			}
        	complain(message);
		}
	}
}
