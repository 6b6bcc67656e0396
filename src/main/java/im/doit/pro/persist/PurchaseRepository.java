/*
 * Persists Purchase records in the purchases table through the Repository base class. Eleven
 * columns map to the model's setters and getters in one shared order. batchSave and the three log
 * hooks have empty bodies, so purchases are not batch-inserted here and add no op log entries.
 * Lists come back with the newest purchase_time first.
 */
package im.doit.pro.persist;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.Persist;
import im.doit.pro.model.Purchase;
import im.doit.util.Logger;

import java.util.ArrayList;

public class PurchaseRepository extends Repository<Purchase> {

	public PurchaseRepository(SQLiteDatabase db) {
		super("purchases", db);
	}

	/**
	 * Reads by index in colunms() order; purchase_time is read as a long and purchase_state as an
	 * int, the same types objectToContentValues stores.
	 */
	@Override
	public Purchase cursorToObject(Cursor c) {
		Purchase item = new Purchase();
		int index = 0;
		item.uuid = c.getString(index++);
		item.setmItemType(c.getString(index++));
		item.setmOrderId(c.getString(index++));
		item.setmPackageName(c.getString(index++));
		item.setmSku(c.getString(index++));
		item.setmPurchaseTime(c.getLong(index++));
		item.setmPurchaseState(c.getInt(index++));
		item.setmDeveloperPayload(c.getString(index++));
		item.setmToken(c.getString(index++));
		item.setmOriginalJson(c.getString(index++));
		item.setSignature(c.getString(index++));
		return item;
	}

	@Override
	protected String[] colunms() {
		return new String[] { "uuid", "item_type",
				"order_id", "package_name",
				"sku", "purchase_time",
				"purchase_state", "payload",
				"token","ori_json"
				,"signature" };
	}

	@Override
	protected String order() {
		return desc("purchase_time");
	}

	@Deprecated
	@Override
	protected void batchSave(ArrayList<Purchase> items) {
	}

	@Override
	protected ContentValues objectToContentValues(Purchase t) {
		ContentValues values = new ContentValues();
		values.put("uuid", t.uuid);
		values.put("item_type", t.getItemType());
		values.put("order_id", t.getOrderId());
		values.put("package_name", t.getPackageName());
		values.put("sku", t.getSku());
		values.put("purchase_time", t.getPurchaseTime());
		values.put("purchase_state", t.getPurchaseState());
		values.put("payload", t.getDeveloperPayload());
		values.put("token", t.getToken());
		values.put("ori_json", t.getOriginalJson());
		values.put("signature", t.getSignature());
		return values;
	}

	@Deprecated
	@Override
	protected void saveDeleteToLog(String uuid) {
	}

	@Deprecated
	@Override
	protected void saveCreateToLog(String uuid) {
	}

	@Deprecated
	@Override
	protected void saveUpdateToLog(String uuid) {
	}

	public ArrayList<Purchase> findAll() {
		// Unlike the finders in the other repositories, this starts from an empty clause rather
		// than undeletedClause().
		return findList("");
	}

	/**
	 * Logs the purchase, then saves it through the instance held in Persist.purchaseRepository
	 * rather than through this object, with false as the second argument to saveOrUpdate.
	 */
	public void savePurchase(Activity activity, Purchase purchase) {
		Logger.d("Save purchase : " + purchase);
		Persist.purchaseRepository.saveOrUpdate(purchase, false);
	}

}
