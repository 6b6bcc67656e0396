package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the app store's purchase screen, which can't be had here. It shows nothing: it asks
 * BillingService for the purchase and hands the store's answer back as its activity result, with
 * RESPONSE_CODE and, when bought, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
 */
public class PurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		String[] bought = BillingService.buy(getPackageName(), request.getStringExtra("ITEM_ID"),
				request.getStringExtra("ITEM_TYPE"), request.getStringExtra("DEVELOPER_PAYLOAD"));
		Intent data = new Intent();
		if (bought == null) {
			setResult(RESULT_CANCELED, data.putExtra("RESPONSE_CODE", BillingService.RESULT_USER_CANCELED));
		} else {
			data.putExtra("INAPP_PURCHASE_DATA", bought[0]).putExtra("INAPP_DATA_SIGNATURE", bought[1]);
			setResult(RESULT_OK, data.putExtra("RESPONSE_CODE", BillingService.RESULT_OK));
		}
		finish();
	}
}
