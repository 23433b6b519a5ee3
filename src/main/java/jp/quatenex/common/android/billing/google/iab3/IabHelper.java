/*
 * Other calls go through mService, which is only set once startSetup's binding connects, so
 * startSetup must have reported OK first. A purchase takes two steps: launchPurchaseFlow stores
 * the request code, listener and item type, and the activity's onActivityResult must hand its
 * arguments to handleActivityResult, which builds the Purchase and clears the listener so it fires
 * once. The async query and consume methods run the blocking call on a new thread and post the
 * result to the main thread through mHandler. dispose unbinds and resets all of this state.
 */
package jp.quatenex.common.android.billing.google.iab3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.google.GoogleConsts;

/**
 * The app's helper around Google Play's in-app billing service (version 3): it binds the service, and
 * queries, buys and consumes through it. Results carry Google Play's response codes; a purchase the
 * user cancels comes back as {@link #BILLING_RESPONSE_RESULT_USER_CANCELED}.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Negative codes come from this helper itself, apart from Google Play's own non-negative
	 * codes.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	private static final int API_VERSION = 3;
	/**
	 * Only the replace-SKUs buy call uses version 5; every other call uses version 3.
	 */
	private static final int API_VERSION_REPLACE_SKUS = 5;
	private static BillingLog log = new BillingLog(GoogleConsts.TAG);

	private final Context mContext;
	/**
	 * Bound to the main looper, so results of the async methods reach their listeners on the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * True only after the connected service reported billing support at version 3; cleared on
	 * disconnect and dispose.
	 */
	private boolean mSetupDone = false;
	/**
	 * The next three fields hold the one purchase in progress between launchPurchaseFlow and
	 * handleActivityResult; a second launch overwrites them.
	 */
	private int mRequestCode;
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(SimplePurchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, GetPurchaseResult inventory);
	}

	public IabHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public boolean isSetupDone() {
		return mSetupDone;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// A repeat call while a connection object exists returns at once and never calls this
		// listener.
		if (mServiceConn != null) {
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// Stays billing unavailable (3) when asInterface gives no service object.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null) {
						response = isBillingSupported(API_VERSION);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Only an OK answer marks setup done, but the listener hears any code.
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				log.debug("IAB setup response " + response);
				if (listener != null) {
					listener.onIabSetupFinished(new IabResult(response));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// The connection object is kept, so startSetup still returns early; setup reads as
				// not done until the service connects again.
				mService = null;
				mSetupDone = false;
			}
		};
		// Setting the package makes the intent explicit, which bindService requires on Android 5.0
		// and later.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When binding fails the connection is dropped so a later startSetup can retry, and the
		// listener hears billing unavailable (3) at once.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			if (listener != null) {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
			}
		}
	}

	public void dispose() {
		// Unbinds only if bound, but resets every field either way; with the listener cleared,
		// handleActivityResult then ignores a pending purchase result.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mSetupDone = false;
		mPurchaseListener = null;
	}

	public int isBillingSupported(int apiVersion) throws RemoteException {
		// Defaults to the "inapp" item type.
		return isBillingSupported(apiVersion, "inapp");
	}

	public int isBillingSupported(int apiVersion, String type) throws RemoteException {
		return mService.isBillingSupported(apiVersion, mContext.getPackageName(), type);
	}

	public void launchPurchaseFlow(Activity activity, List<String> oldSkus, String sku, String itemType,
			int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
		try {
			// With no old SKUs this is a plain buy; otherwise it asks to replace the old SKUs with
			// sku, which needs version 5.
			Bundle buyIntentBundle = oldSkus == null || oldSkus.isEmpty()
					? mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, developerPayload)
					: mService.getBuyIntentToReplaceSkus(API_VERSION_REPLACE_SKUS, mContext.getPackageName(), oldSkus,
							sku, itemType, developerPayload);
			// A missing bundle reads as bad response (-1002), and a bundle without a code reads as
			// OK.
			int response = getResponseCode(buyIntentBundle);
			// On failure the listener passed in is called directly and no purchase state is
			// stored.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored before the intent starts so handleActivityResult can match the returning
			// request code and know the item type.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mPurchasingItemType = itemType;
			// The result arrives later through the activity's onActivityResult; the empty Intent
			// and zero flags add nothing to the fill-in.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// Sending fails after the listener was stored, so EndPurchaseFlow reports -1004 and
			// clears it.
			EndPurchaseFlow(new IabResult(IABHELPER_SEND_INTENT_FAILED));
		} catch (RemoteException e) {
			// A remote failure comes before anything is stored, so the listener passed in hears
			// -1001 directly.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for results this helper did not start, or when no purchase is pending, so
		// the caller handles them.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		if (data == null) {
			EndPurchaseFlow(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"));
			return true;
		}
		// Read before the cancel check; with no RESPONSE_CODE extra it counts as OK (0).
		int response = getResponseCode(data.getExtras());
		// A cancelled result reports user canceled (1) whatever code the extras hold.
		if (resultCode == Activity.RESULT_CANCELED) {
			EndPurchaseFlow(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED));
			return true;
		}
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			// Keeps the service's own failing code, so RESULT_OK with code 7 reports 7; a non-OK
			// result code with code 0 reports -1006.
			EndPurchaseFlow(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_UNKNOWN_PURCHASE_RESPONSE));
			return true;
		}
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		try {
			// A missing purchase-data extra makes the JSON parser throw NullPointerException,
			// which is caught with malformed JSON as a bad response.
			Purchase purchase = new Purchase(mPurchasingItemType, purchaseData, signature);
			// Cleared before the call so a repeat result or a nested EndPurchaseFlow cannot reach
			// the same listener again.
			OnIabPurchaseFinishedListener listener = mPurchaseListener;
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), purchase);
		} catch (JSONException | NullPointerException e) {
			EndPurchaseFlow(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."));
		}
		return true;
	}

	/**
	 * Clears the pending listener before calling it, so each purchase ends once; with no pending
	 * listener it does nothing.
	 */
	public void EndPurchaseFlow(IabResult result) {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (listener != null) {
			listener.onIabPurchaseFinished(result, null);
		}
	}

	/**
	 * Blocks and returns the service's code for consuming the token; a remote failure becomes an
	 * IabException with -1001.
	 */
	public int consume(SimplePurchase purchase) throws IabException {
		try {
			return mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.mSku, e);
		}
	}

	public void consumeAsync(final SimplePurchase purchase, final OnConsumeFinishedListener listener) {
		// consume blocks, so it runs on a new thread and its result is posted to the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					result = new IabResult(consume(purchase));
				} catch (IabException e) {
					result = e.getResult();
				}
				final IabResult consumed = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// With a null listener the consume still runs and its result is dropped.
						if (listener != null) {
							listener.onConsumeFinished(purchase, consumed);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Blocks and gathers every owned purchase of itemType across pages, passing each page's
	 * continuation token to the next request.
	 */
	public GetPurchaseResult queryInventory(String itemType) throws IabException {
		GetPurchaseResult result = new GetPurchaseResult();
		String continuationToken = null;
		try {
			do {
				Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continuationToken);
				int response = getResponseCode(owned);
				// A failing page ends the loop; purchases from earlier pages stay in the result
				// beside the failing code.
				if (response != BILLING_RESPONSE_RESULT_OK) {
					result.setResponseCode(response);
					return result;
				}
				ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The two lists pair by index: signature i belongs to purchase i.
				for (int i = 0; i < purchases.size(); i++) {
					result.getPurchaseList().add(new Purchase(itemType, purchases.get(i), signatures.get(i)));
				}
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continuationToken));
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying purchases.", e);
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Bad purchase data while querying purchases.", e);
		}
		return result;
	}

	/**
	 * Always queries "inapp" items.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				GetPurchaseResult inventory;
				try {
					inventory = queryInventory("inapp");
					// A non-OK inventory is reported as -1002, not as its own code: a page
					// answering 3 gives an inventory with 3 but a result of -1002.
					result = new IabResult(inventory.isSuccessed() ? BILLING_RESPONSE_RESULT_OK : IABHELPER_BAD_RESPONSE);
				} catch (IabException e) {
					result = e.getResult();
					// On an exception the listener gets an empty inventory carrying the same code.
					inventory = new GetPurchaseResult(result.getResponse());
				}
				final IabResult queried = result;
				final GetPurchaseResult found = inventory;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Unlike consumeAsync there is no null check here, so a listener is
						// required.
						listener.onQueryInventoryFinished(queried, found);
					}
				});
			}
		}).start();
	}

	/**
	 * Blocks and returns a result instead of throwing; details are read only on OK, and one entry
	 * that fails to parse turns the whole result into -1002.
	 */
	public SkuDetailResult querySkuDetails(String itemType, ArrayList<String> skus) {
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skus);
		try {
			Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
			int response = getResponseCode(details);
			SkuDetailResult result = new SkuDetailResult(response, null);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				for (String json : details.getStringArrayList("DETAILS_LIST")) {
					result.getSkuDetailList().add(new SkuDetails(json));
				}
			}
			return result;
		} catch (RemoteException e) {
			return new SkuDetailResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying sku details.");
		} catch (JSONException e) {
			return new SkuDetailResult(IABHELPER_BAD_RESPONSE, "Bad sku details.");
		}
	}

	private static int getResponseCode(Bundle bundle) {
		// getInt's default makes a bundle without RESPONSE_CODE count as OK (0).
		return bundle == null ? IABHELPER_BAD_RESPONSE : bundle.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
	}

	/**
	 * Gives IabResult its message when none is passed; other codes read as "Response <code>", so
	 * -1004 gives "Response -1004".
	 */
	static String getResponseDesc(int code) {
		switch (code) {
		case BILLING_RESPONSE_RESULT_OK:
			return "OK";
		case BILLING_RESPONSE_RESULT_USER_CANCELED:
			return "User canceled";
		case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
			return "Billing unavailable";
		case 7:
			return "Item already owned";
		case 8:
			return "Item not owned";
		case IABHELPER_REMOTE_EXCEPTION:
			return "Remote exception";
		case IABHELPER_BAD_RESPONSE:
			return "Bad response";
		default:
			return "Response " + code;
		}
	}
}
