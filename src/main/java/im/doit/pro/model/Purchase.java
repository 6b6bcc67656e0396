/*
 * Plain data holder for the fields of one billing purchase, each with a getter and a setter. The
 * setters keep their names as written (setmItemType and the like; only setSignature drops the
 * "m"), so callers must use those exact names. No field is checked or derived: each value is
 * stored and returned unchanged. toString shows only the item type and the original JSON.
 */
package im.doit.pro.model;

/**
 * An in-app billing purchase, kept in the purchases table until the server has it.
 */
public class Purchase extends Entity {

	/**
	 * Read only by Java serialization; keeping it fixed lets serialized instances still load after
	 * compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String mItemType;
	private String mOrderId;
	private String mPackageName;
	private String mSku;
	private long mPurchaseTime;
	private int mPurchaseState;
	private String mDeveloperPayload;
	private String mToken;
	private String mOriginalJson;
	private String mSignature;

	public String getItemType() {
		return mItemType;
	}

	public void setmItemType(String mItemType) {
		this.mItemType = mItemType;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void setmOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setmPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	public String getSku() {
		return mSku;
	}

	public void setmSku(String mSku) {
		this.mSku = mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public void setmPurchaseTime(long mPurchaseTime) {
		this.mPurchaseTime = mPurchaseTime;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public void setmPurchaseState(int mPurchaseState) {
		this.mPurchaseState = mPurchaseState;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public void setmDeveloperPayload(String mDeveloperPayload) {
		this.mDeveloperPayload = mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public void setmOriginalJson(String mOriginalJson) {
		this.mOriginalJson = mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public void setSignature(String mSignature) {
		this.mSignature = mSignature;
	}

	@Override
	public String toString() {
		// The token and signature are left out of this text, which shows the item type and the raw
		// JSON only.
		return "Purchase(" + mItemType + "):" + mOriginalJson;
	}
}
