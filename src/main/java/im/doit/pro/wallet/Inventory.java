package im.doit.pro.wallet;

import im.doit.pro.model.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases that the store reports as owned.
 */
public class Inventory {

	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		return mPurchases;
	}
}
