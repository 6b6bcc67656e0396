/*
 * Robolectric tests of subscription purchase and restore from the Setting screen. They drive the
 * BillingService and PurchaseActivity classes of this package, whose static owned list and
 * purchase field decide what the store returns. Each test starts from an emptied store and a reset
 * InAppBilling singleton. It follows the app's billing steps through the agent error log, then
 * checks the purchases saved locally and, after a sync, what server() holds.
 */
package com.android.vending.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.node.ObjectNode;

import im.doit.pro.AppTestBase;
import im.doit.pro.R;
import im.doit.pro.SettingsTest;
import im.doit.pro.db.Persist;
import im.doit.pro.model.OpLog;
import im.doit.pro.model.Purchase;
import im.doit.pro.regional.Setting;
import im.doit.pro.service.DoitService;
import im.doit.pro.wallet.InAppBilling;
import im.doit.util.PreferenceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Buying the yearly subscription and restoring purchases, against the store stand-in. */
public class InAppBillingTest extends AppTestBase {

	private static final String USER = "bob@example.com";
	/**
	 * A purchase JSON and signature pair in the shape toPurchase reads; the upload test checks its
	 * orderId, its signature and the JSON text itself.
	 */
	private static final String[] BOUGHT = {"{\"orderId\":\"GPA.1\",\"packageName\":\"im.doit.pro.regional\","
			+ "\"productId\":\"im.doit.pro.oneyear\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
			+ "\"developerPayload\":\"\",\"purchaseToken\":\"tok\"}", "sig"};

	/** A new process: the store owns nothing and billing has not started yet. */
	@Before
	@After
	public void unpaidStore() throws Exception {
		BillingService.owned.clear();
		BillingService.purchase = null;
		// The singleton field is private, so reflection sets it to null, forcing billing to set up
		// again.
		Field instance = InAppBilling.class.getDeclaredField("singletonInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The billing steps the app logged as agent errors. */
	private static List<String> billingLog() {
		List<String> notes = new ArrayList<String>();
		for (OpLog log : OpLog.findAgentErrorLogs()) {
			// The greedy .* strips everything up to the last " MESSAGE : " marker, leaving only
			// the step text.
			notes.add(Persist.exceptionRepository.findByUUID(log.itemId).notes.replaceAll(".* MESSAGE : ", ""));
		}
		return notes;
	}

	/** Plays the host: runs the store's screen that the click started and hands its result to Setting. */
	private static void buyOnTheStore(Setting s) {
		s.findViewById(R.id.in_app_billing).performClick();
		// The click started the purchase activity for a result. The test builds that activity
		// itself, then passes its result code and intent back to Setting, as the host would.
		IntentForResult started = shadowOf(s).getNextStartedActivityForResult();
		ShadowActivity store = shadowOf(Robolectric.buildActivity(PurchaseActivity.class, started.intent).create().get());
		shadowOf(s).receiveResult(started.intent, store.getResultCode(), store.getResultIntent());
		assertTrue(billingLog().contains("setting onActivityResult abount billing finish."));
	}

	@Test
	public void buyEndsUnpurchasedWithTheStandIn() {
		Setting s = SettingsTest.openSetting();
		buyOnTheStore(s);
		// With BillingService.purchase left null, the flow ends with response 1, as the asserted
		// message shows, and nothing is stored.
		waitFor(() -> billingLog().toString().contains("Purchase finished"));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(billingLog().toString(), billingLog().contains(
				"Purchase finished. result is IabResult: Purchase not completed (response: 1), purchase(null)"));
		assertEquals(0, Persist.purchaseRepository.findAll().size());
	}

	@Test
	public void paidPurchaseIsSavedAndUploadedAtTheNextSync() {
		signIn(USER, "secret");
		BillingService.purchase = BOUGHT;
		buyOnTheStore(SettingsTest.openSetting());
		waitFor(() -> Persist.purchaseRepository.findAll().size() == 1);
		Purchase p = Persist.purchaseRepository.findAll().get(0);
		assertEquals("GPA.1", p.getOrderId());
		assertEquals("sig", p.getSignature());

		Robolectric.buildService(DoitService.class).create().startCommand(0, 1);
		// The wait ends once the local purchase table is empty and syncing has stopped; the server
		// must then hold exactly one upload.
		waitFor(() -> Persist.purchaseRepository.findAll().isEmpty() && !DoitService.syncing);
		List<ObjectNode> paid = server().items(USER, "purchases");
		assertEquals(1, paid.size());
		assertEquals("GPA.1", paid.get(0).path("tno").asText());
		assertEquals(BOUGHT[0], paid.get(0).path("INAPP_PURCHASE_DATA").asText());
	}

	@Test
	public void restoreFindsNoPurchaseOnTheUnpaidStore() {
		SettingsTest.openSetting();
		// Opening Setting starts a restore query by itself; a positive last-query time marks its
		// end.
		waitFor(() -> PreferenceUtils.getLastQueryPurchaseTime() > 0);
		assertTrue(billingLog().contains("purchase all purchase size 0"));
		assertEquals(0, Persist.purchaseRepository.findAll().size());
	}

	@Test
	public void ownedPurchaseRestoredAndSyncedAtMostOnceADay() throws Exception {
		BillingService.owned.add(BOUGHT);
		SettingsTest.openSetting();
		waitFor(() -> PreferenceUtils.getLastQueryPurchaseTime() > 0);
		assertEquals(1, Persist.purchaseRepository.findAll().size());
		Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("im.doit.pro.SYNC", sync.getAction());
		assertEquals("START", sync.getStringExtra("SYNCING"));

		// Resets the store and the singleton again, but preferences keep the last query time. The
		// second opening therefore logs "start query purchase." only once in total and still
		// leaves one purchase.
		unpaidStore();
		BillingService.owned.add(BOUGHT);
		SettingsTest.openSetting();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, billingLog().stream().filter("start query purchase."::equals).count());
		assertEquals(1, Persist.purchaseRepository.findAll().size());
	}
}
