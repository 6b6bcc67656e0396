package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app store's in-app billing service, which can't be had here. It answers as
 * the store does for an account that has bought nothing: billing is available, no purchases are
 * owned, and a purchase flow ends without a purchase.
 */
public class BillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;

	/** Purchases owned by this device's account, each {purchase data JSON, signature}. */
	static final List<String[]> owned = new ArrayList<String[]>();

	/** The purchase {data, signature} the purchase screen makes: none, unless a test sets one. */
	static String[] purchase;

	public static int isBillingSupported(String packageName, String itemType) {
		return RESULT_OK;
	}

	public static List<String[]> getPurchases(String packageName, String itemType) {
		return new ArrayList<String[]>(owned);
	}

	/**
	 * What the store's purchase screen (PurchaseActivity) buys: the new purchase {data, signature},
	 * or null when the flow ends unpurchased.
	 */
	public static String[] buy(String packageName, String sku, String itemType, String payload) {
		return purchase;
	}
}
