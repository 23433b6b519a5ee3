/*
 * Connects the shared billing manager flow to Google Play in-app billing version 3 through an
 * IabHelper and a local purchase database. A purchase moves in this order: onPurchaseStart checks
 * billing support and settles leftover local records, then starts a reservation task.
 * onCompleteReserve builds a developer payload and launches the store purchase flow. The host
 * activity's result comes back through handleActivityResult to the purchase listener, which saves
 * a record and sends a server confirm. onCompleteConfirm then consumes the item or deletes its
 * record. Restore threads query owned purchases in the background and re-send confirms; all paths
 * share iabHelper, dbHelper and the reservation and activity saved at purchase start.
 */
package jp.quatenex.common.android.billing.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.quatenex.common.android.billing.BillingError;
import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.api.task.ConfirmAsyncTask;
import jp.quatenex.common.android.billing.api.task.ReserveAsynTask;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.commons.StringUtils;
import jp.quatenex.common.android.billing.control.BillingManager;
import jp.quatenex.common.android.billing.control.BillingManagerPlugin;
import jp.quatenex.common.android.billing.google.bo.ConfirmNullIntentAsyncTask;
import jp.quatenex.common.android.billing.google.bo.FailLogRestoreManager;
import jp.quatenex.common.android.billing.google.db.BillingDBHelper;
import jp.quatenex.common.android.billing.google.iab3.GetPurchaseResult;
import jp.quatenex.common.android.billing.google.iab3.IabException;
import jp.quatenex.common.android.billing.google.iab3.IabHelper;
import jp.quatenex.common.android.billing.google.iab3.IabResult;
import jp.quatenex.common.android.billing.google.iab3.Purchase;
import jp.quatenex.common.android.billing.google.iab3.SimplePurchase;
import jp.quatenex.common.android.billing.google.iab3.SkuDetailResult;
import jp.quatenex.common.android.billing.google.iab3.SkuDetails;
import jp.quatenex.common.android.billing.google.model.ConfirmInfoGoogleV3;
import jp.quatenex.common.android.billing.google.model.DeveloperPayload;
import jp.quatenex.common.android.billing.google.model.PurchaseDbData;
import jp.quatenex.common.android.billing.google.util.PayloadUtil;
import jp.quatenex.common.android.billing.model.ConfirmInfo;
import jp.quatenex.common.android.billing.model.ConfirmResult;
import jp.quatenex.common.android.billing.model.ProductType;
import jp.quatenex.common.android.billing.model.Reservation;
import jp.quatenex.common.android.billing.restore.RestoreAction;
import jp.quatenex.common.android.billing.subscription.SubscriptionValidationAction;
import jp.quatenex.common.android.billing.test.BillingTestConfig;

/**
 * Instances are made only through create(), because the constructor is private. Every call path
 * reads the same helper and database fields, so one registered plugin holds all purchase state.
 */
public final class BillingManagerGooglePlugin extends BillingManagerPlugin 
{
	public static final PG NAME = PG.GOOGLE;
	// 10^6
	private static final BigDecimal MICRO = new BigDecimal(1000000);	
	// 구글 널 인텐트 PASS 케이스일떄 구매하고 30초 지나면 무시함
	private static final long NULL_INTENT_DIFF_ACCEPTABLE_MILLISEC = 30000; // 30 sec
	private static BillingLog log = new BillingLog("billing_plugin_google");
	/**
	 * Created lazily by setupIAB and kept after disposeIab, so a later setupIAB reuses the same
	 * object.
	 */
	private IabHelper iabHelper = null;
	/**
	 * Set to null by disposeIab. Until setupIAB runs again, every database read returns null and
	 * every write does nothing.
	 */
	private BillingDBHelper dbHelper = null;
	/**
	 * Both are set by onPurchaseStart and read later by requestPurchaseMarket,
	 * handleActivityResult and confirmForNullItent, not passed as parameters.
	 */
	private Activity purchaseActivity;
	private Reservation reservation =  null;
	
	/**
	 * Synchronized, so concurrent callers register at most one plugin. Later calls leave the
	 * existing plugin in place.
	 */
	public static final synchronized void create() {
		if (NAME.getPlugin() == null) {
			NAME.setPlugin(new BillingManagerGooglePlugin());
		}
	}
	
	private BillingManagerGooglePlugin()
	{
		super();
	}
	
	/**
	 * Returns true only when the helper exists and its setup is done. When the helper exists but
	 * is not ready, it starts setup with no listener, so the current caller fails and a later call
	 * may succeed.
	 */
	private boolean checkSetupHelper() {
		if (iabHelper == null) {
			log.debug("checkSetupHelper false. iab helper null");
			return false;
		}
		
		if (iabHelper.isSetupDone()) {
			return true;
		} else {
			log.debug("checkSetupHelper false. start setup");
			iabHelper.startSetup(null); // just for try setup.
			return false;
		}
	}

	public IabHelper getIab3Helper() {
		return iabHelper;
	}

	@Override
	public SubscriptionValidationAction getSubscriptionValidationAction() {
		return new SubscriptionValidationActionGoogleV3();
	}
	
	@Override
	public RestoreAction getRestoreAction() {
		return new RestoreActionGoogleV3();
	}
	
	/**
	 * Setup is asynchronous, so the base init result is returned before it finishes. On a
	 * successful setup it starts FailLogRestoreManager. When version 3 is supported and
	 * GoogleConfig.restoreAtsetup is set, it also restores consumable items on a background
	 * thread.
	 */
	@Override
	public boolean init(BillingManager manager, Context context) {
		boolean initResult = super.init(manager, context);
		setupIAB(context, new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					FailLogRestoreManager.start();
				}
				// 셋업 성공 시 설정에 따라 소비성 아이템을 복구한다.
				if (result.isSuccess() && isV3BillingSupported() == 0 && GoogleConfig.restoreAtsetup) {
					log.debug("onIabSetupFinished restore start");
					restoreAllItem(true);
				}
			}
		});
		return initResult;
	}
	
	@Override
	public void onDestroyContext() {
	}

	@Override
	public void onPurchaseStart(Activity activity, Reservation r) {
		// Saved before purchaseStartIab3, which reads these fields rather than taking parameters.
		reservation = r;
		purchaseActivity = activity;
		purchaseStartIab3();
	}
	
	@Override
	public void onFailResult(BillingError e) {
	}

	@Override
	public void onSuccessResult(String orderId, String token) {
	}

	/**
	 * Keeps the helper reference, so state now depends on what IabHelper.dispose leaves behind.
	 * Clearing dbHelper turns the private DB helpers into no-ops.
	 */
	public void disposeIab() {
		log.debug("disposeIab");
		if (iabHelper != null) {
			iabHelper.dispose();
		}
		dbHelper = null;
	}

	/**
	 * A null context reports -2001 to the listener and creates nothing. When setup is already
	 * done, the listener gets code 0 synchronously. Otherwise setup starts with a wrapper that
	 * logs the result before forwarding it.
	 */
	public void setupIAB(Context context, IabHelper.OnIabSetupFinishedListener listener) 
	{
		log.debug("setupIAB");
		
		if (context == null) {
			if (listener != null) {
				listener.onIabSetupFinished(new IabResult(-2001, "context is null"));
			}
			return;
		}
		
		if (iabHelper == null) {
			iabHelper = new IabHelper(context);
		}
		
		if (dbHelper == null) {
			dbHelper = new BillingDBHelper(context);
		}
		
		if (iabHelper.isSetupDone()) {
			if (listener != null) {
				listener.onIabSetupFinished(new IabResult(0, "Setup already done."));
			}
			return;
		}
		
		OnIabsetupFinishedListenerImpl iabSetupListenerImpl = new OnIabsetupFinishedListenerImpl(listener);
		iabHelper.startSetup(iabSetupListenerImpl);
	}
	
	/**
	 * With BillingTestConfig.virtualPurchase set, the store is skipped and a fabricated confirm
	 * goes straight to the server.
	 */
	@Override
	public void onCompleteReserve(Reservation reservation, ReservationResult result)
	{
		if (BillingTestConfig.virtualPurchase) {
			virtualConfirm(reservation);
		} else {
			requestPurchaseMarket(reservation);
		}
	}
	
	/**
	 * Looks up the single product's details to build the payload. Any lookup failure, or a payload
	 * of 255 or more characters, is reported through sendFailResult, and no purchase flow is
	 * launched.
	 */
	private void requestPurchaseMarket(Reservation reservation) {
		if (reservation == null) {
			BillingError e = new BillingError(3, 99);
			e.addReason("reservation", "reservation is null");
			mManager.sendFailResult(e);
			return;
		}

		SkuDetailResult skuDetailResult =  getSkuDetails(reservation.purchaseInfo.productId);
		
		log.debug("SkuDetailResult : " + skuDetailResult);
		
		if (skuDetailResult.isFailure()) {
			log.debug("skuDetailResult : " + skuDetailResult);
			BillingError e = new BillingError(3, 99);
			e.addReason("skudetails", "getSkuDetails Failure");
			mManager.sendFailResult(e);
			return;
		}
		
		String developerPayload;
		// When the lookup returns anything other than exactly one detail, it falls back to the
		// basic payload, which carries the user hash but no price or currency.
		if (skuDetailResult == null || skuDetailResult.getSkuDetailList().size() != 1) {
			// disable sku detail info. make payload basic.			
			developerPayload = PayloadUtil.makePayload(
					reservation.purchaseInfo.userHash, 
					reservation.getOrderId(), 
					reservation.getConfirmUrl(),
					String.valueOf(3), 
					reservation.purchaseInfo.consumable, 
					reservation.purchaseInfo.productType.toString());			
			
		} else {

			SkuDetails skuDetails = (SkuDetails) skuDetailResult.getSkuDetailList().get(0);
			
			// Price example: 1234567 micros divided by 10^6 is 1.234567, and scale 2 with half-up
			// rounding gives 1.23. Dividing by a power of ten always terminates, so divide without
			// a MathContext cannot throw here.
			developerPayload = PayloadUtil.makePayloadV3(
					reservation.getOrderId(), 
					reservation.getConfirmUrl(),
					String.valueOf(3), 
					reservation.purchaseInfo.consumable, 
					reservation.purchaseInfo.productType.toString(), 
					new BigDecimal(skuDetails.getPriceAmountMicros()).divide(MICRO).setScale(2,BigDecimal.ROUND_HALF_UP).toString(),
					skuDetails.getPriceCurrencyCode());
		}

		log.debug("developerPayload length : " + developerPayload.length());
		log.debug("developerPayload : " + developerPayload);
		
		// 개발자 페이로드가 255바이트가 넘어가면 FAIL 처리 해준다
		if (developerPayload.length()>=255) {
			// The check uses >=, so a payload of exactly 255 characters is also rejected.
			BillingError error = new BillingError(3, 99);
			error.addReason("developerPayload", "payload length over");
			mManager.sendFailResult(error);
			return;
		}
		
		// Uses the activity stored by onPurchaseStart, not one passed along with the reservation.
		v3Purchase(purchaseActivity, reservation.purchaseInfo, developerPayload);
	}

	/**
	 * IAB3 를 사용하여 구매한다. 
	 */
	@SuppressWarnings("unused")
	private void purchaseStartIab3() {

		// 1. 인앱결제 가능한지 검사
		int iabStatus = isV3BillingSupported();
		// Any nonzero status fails the purchase, including -2002 when the helper is not ready yet.
		// Device model and OS release are attached to the error.
		if (iabStatus != 0) {
			BillingError error = new BillingError(1, 21, "BillingSupported_fail_" + iabStatus);
			error.addReason("model", Build.MODEL);
			error.addReason("os", Build.VERSION.RELEASE);
			mManager.sendFailResult(error);
			return;
		}

		// 2. 클라이언트에서 저장한 미처리 데이터가 있는지 확인  
		// 최대한 에러 상황에서도 유저데이터 안잃고 복구 할 수 있도록 미처리된 데이터 처리.
		PurchaseDbData dbData = getFailedDbData(reservation.purchaseInfo);
		// getFailedDbData returns only the first stored record whose product id matches, so at
		// most one leftover is handled per attempt.
		if (dbData != null) {
			String errorPart = "";
			ConfirmInfoGoogleV3 ci = dbData.ci;
			// Records at step 10 are the subscription copies saved by onCompleteConfirm. They are
			// left untouched, and the purchase continues.
			if (dbData.purchaseStep != 10) {
				switch (dbData.purchaseStep) {
					// Step 3 records are written just before a server confirm, in the purchase
					// listener or a restore. Re-sending is asynchronous, and this attempt is still
					// failed through errorPart.
					case 3:
						// 2.1. 성공했는데 클라이언트 컨펌을 못한 데이터가 있으면 서버에 컨펌한다.
						errorPart = "checkFailedData_confirmFailData_exist";
						confirmServerV3(ci);
						break;
					// Step 4 records are written after a successful confirm and before consuming.
					// A synchronous consume that succeeds deletes the record and lets the purchase
					// continue.
					case 4:
						// 2.2. 클라이언트 컨펌 성공했는데 컨섬을 아직 못한 데이터를 컨섬한다.
						if (ci.consumable || reservation.purchaseInfo.consumable) {
							IabResult result = consumePurchase(ci.productId, ci.purchaseToken);
							
							if (result.isSuccess()) {
								// 컨섬 성공하면 DB 를 지워준다.
								log.debug("consume Failed Data. delete db data "+ci.productId);
								dbDeleteByOrderId(ci.nhnOrderId);
							} else {
								// 컨섬 실패하면 현재 컨섬을 실패 처리한다.
								errorPart = "checkFailedData_consumeFailData_exist:";
								log.error("consume Failed Data. consume fail");
							}
						} else {
							// A non-consumable step 4 record is kept, and the purchase proceeds.
							log.debug("confirmFailData non consumable");
						}
						break;
					default:
						log.debug("delete db data " + dbData);
						// Any other step is dropped from the database, and the purchase proceeds.
						dbDeleteByOrderId(ci.nhnOrderId);
						break;
				}
			}

			// errorPart is set only for a step 3 resend or a failed consume. In those cases no
			// reservation task is started.
			if (StringUtils.isNotEmpty(errorPart)) {
				BillingError error = new BillingError(1, 22, errorPart);
				error.addReason("nhnOrderId", ci.nhnOrderId);
				mManager.sendFailResult(error);
				return;
			}
		}
		
		// 3. 예약 API 를 요청한다.
		// 구매 실패한 데이터가 없을 때 예약을 시작한다.
		new ReserveAsynTask(reservation).execute();
	}

	/**
	 * 하나의 상품을 구매한다.
	 */
	protected void v3Purchase(Activity activity, PurchaseInfo purchaseInfo, String developerPayload) {
		// The listener captures the payload and product id, so the result callback can still name
		// the order when the store result carries no purchase. GoogleConfig.requestCodePurchase
		// must match the check in handleActivityResult.
		v3Purchase(
				activity, 
				purchaseInfo.oldSkus, 
				purchaseInfo.productId, 
				purchaseInfo.productType.toString(),
				GoogleConfig.requestCodePurchase, 
				new OnIabPurchaseFinishedListenerImpl(developerPayload, purchaseInfo.productId), 
				developerPayload);
	}

	protected void v3Purchase(final Activity activity, final List<String> oldSkuList, final String skuId, final String skuType, final int requestCode, final IabHelper.OnIabPurchaseFinishedListener listener, final String developerPayload) {
		
		log.debug("v3PurchaseStart");
		// If the helper is not ready, setup is started as a side effect and this purchase is
		// failed at once.
		if (!checkSetupHelper()) {
			BillingError error = new BillingError(3, 99);
			error.addReason("v3Purchase", "checkSetupHelper false");
			mManager.sendFailResult(error);
			return;
		}
		
		iabHelper.launchPurchaseFlow(activity, oldSkuList, skuId, skuType, requestCode, listener, developerPayload);
	}	
	
	/**
	 * The host activity must forward its activity results here. Results with another request code,
	 * or received while the helper is not ready, are ignored without ending the purchase flow.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (!checkSetupHelper()) {
			log.debug("handleActivityResult checkSetupHelper false");
			return;
		}
		
    	if (GoogleConfig.requestCodePurchase != requestCode) {
    		return;
    	}
    	
		// setup 실패 처리를 한번 더 함.
		if (!iabHelper.isSetupDone()) {
			log.debug("handleActivityResult fail. iab setup false");
			iabHelper.EndPurchaseFlow(new IabResult(-1008, "iab setup false"));
			return;
		}
		
		// data 가 null 인 경우 정기결제 상품이면 별도의 처리가 필요함.
		if (data == null) {
			log.error("Null data in IAB activity result.");
			
        	if (reservation !=null && reservation.purchaseInfo != null) {
        		if (reservation.purchaseInfo.productType == ProductType.SUBSCRIPTION && 
        				!StringUtils.isEmpty(reservation.purchaseInfo.productId)) {
        			confirmForNullItent();
        		}
        	}
    		IabResult result = new IabResult(-1002, "Null data in IAB result");
    		iabHelper.EndPurchaseFlow(result);
    		return;
		}
		
		iabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * IAB3 가 구매하는 상품을 컨섬.
	 * @param productId 상품명
	 * @param purchaseToken 컨섬토큰
	 * @return 컨섬 결과
	 */
	public IabResult consumePurchase(String productId, String purchaseToken) {
		log.debug("consumePurchase " + productId);
		// With BillingTestConfig.consumeFail set, the real token is swapped for a fixed test token
		// before any store call.
		if (BillingTestConfig.consumeFail) {
			purchaseToken = "testFailToken";
			log.debug("consume with testToken");
		}
		IabResult result = new IabResult(-1);
		if (!checkSetupHelper()) {
			log.debug("iab3 is not setup");
			result.setResponse(-1, "setup_fail");
			return result;
		}
		
		try {
			SimplePurchase purchaseItem = new SimplePurchase(productId, purchaseToken);
			int response = iabHelper.consume(purchaseItem);
			// Response 8 (item not owned, as the log in OnConsumeFinishedListenerImpl names it) is
			// mapped to 0, so callers delete the local record just as on success.
			if (response == 0 || 
					response == 8) {
				result.setResponse(0);
			} else {
				result.setResponse(response);
			}
		} catch (IabException e) {
			log.error("consumePurchase", e);
			result.setResponse(-1, e.getMessage());
		}
		return result;
	}	
	
	public void consumePurchaseAsync(String productId, String purchaseToken, IabHelper.OnConsumeFinishedListener listener) {
		
		log.debug("consumePurchaseAsync " + productId);
		if (BillingTestConfig.consumeFail) {
			purchaseToken = "testFailToken";
			log.debug("consume with testToken");
		}
		
		// When the helper is not ready, the listener is called synchronously with -1 and a
		// purchase built from the possibly swapped token.
		if (!checkSetupHelper()) {
			log.debug("iab3 is not setup");
			if (listener != null) {
				listener.onConsumeFinished(new SimplePurchase(productId, purchaseToken), new IabResult(-1, "setup_fail"));
			}
			return;
		}
		
		SimplePurchase purchaseItem = new SimplePurchase(productId, purchaseToken);
		iabHelper.consumeAsync(purchaseItem, listener);
	}

	/**
	 * Initialization result for IABHelper
	 * @return IabHelper Initialization result. 
	 */
	public int isV3BillingSupported() {
		int result;
		// Returns -2002 when the helper is not ready and -1001 on a RemoteException. Otherwise it
		// returns the store's code for API version 3; callers treat only 0 as supported.
		if (!checkSetupHelper()) {
			return -2002;
		}
		
		try {
			result = iabHelper.isBillingSupported(3);
		} catch (RemoteException e) {
			log.error("isBillingSupported", e);
			result = -1001;
		}
		log.debug("isV3BillingSupported support " + result);
		return result;
	}
	
	/**
	 * @return 5버전 섭스폴 지원여부
	 */
	public int isV5SubsBillingSupported() {
		int result;
		if (!checkSetupHelper()) {
			return -2002;
		}
		try {
			// The same as the version 3 check, but it asks about API version 5 for the "subs"
			// type.
			result = iabHelper.isBillingSupported(5, "subs");
		} catch(RemoteException e) {
			log.error("isV5SubsBillingSupported", e);
			result = -1001;
		}
		log.debug("isV5SubsBillingSupported support " + result);
		return result;
	}

	
	public GetPurchaseResult getPurchases() {
		return getPurchases("inapp");
	}
	
	public GetPurchaseResult getSubsPurchases() {
		return getPurchases("subs");
	}

	/**
	 * Runs synchronously. It is called from RestoreThread and from handleActivityResult through
	 * confirmForNullItent. A helper that is not ready, or a store exception, yields a result with
	 * response code -1 instead of throwing.
	 */
	public GetPurchaseResult getPurchases (String itemType) {
		log.debug("getPurchases");
		if (!checkSetupHelper()) {
			log.debug("getPurchases false. Setup IAB3");
			GetPurchaseResult inventoryResult = new GetPurchaseResult();
			inventoryResult.setResponseCode(-1);
			return inventoryResult;
		}
		
		try {
			GetPurchaseResult result = iabHelper.queryInventory(itemType);
			log.debug("getPurchaseList result " + result.isSuccessed());
			return result;
		} catch (IabException e) {
			log.debug("getPurchaseList exception", e);
			GetPurchaseResult inventoryResult = new GetPurchaseResult();
			inventoryResult.setResponseCode(-1);
			return inventoryResult;
		}
	}
	
	public void getPurchasesAsync(IabHelper.QueryInventoryFinishedListener listener) {
		log.debug("getPurchasesAsync");
		if (!checkSetupHelper()) {
			log.debug("getPurchasesAsync false. Setup IAB3");
			if (listener != null) {
				listener.onQueryInventoryFinished(new IabResult(-1, "setup_fail"), new GetPurchaseResult(-1));
			}
			return;
		}
		// The listener gets the result later; only the not-ready path calls it synchronously.
		iabHelper.queryInventoryAsync(listener);
	}
	
	/**
	 * 단일 sku의 상세정보를 가져온다. 
	 * @param skuSS
	 * @return SkuDetailResult
	 */
	public SkuDetailResult getSkuDetails(String skuSS) {
		// Wraps one id in a list, so the limits of the list overload apply.
		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(skuSS);
		return getSkuDetails(skuList);
	}	
	
	/**
	 * Rejects a helper that is not ready, a null or empty list, and more than 20 ids, each with
	 * response -1. For example, 21 ids fail and exactly 20 are queried. Only the "inapp" type is
	 * queried.
	 */
	public SkuDetailResult getSkuDetails(ArrayList<String> skuList) {
		if (!checkSetupHelper()) {
			log.debug("getSkuDetails false. Setup IAB3");
			return new SkuDetailResult(-1, "init fail");
		}

		if (skuList == null || skuList.size() == 0) {
			log.debug("getSkuDetails zero");
			return new SkuDetailResult(-1, "sku count zero");
		}

		if (skuList.size() > 20) {
			log.debug("getSkuDetails size over " + skuList.size());
			return new SkuDetailResult(-1, "sku count over. maximum count is 20");
		}
		
		return iabHelper.querySkuDetails("inapp", skuList);
	}

	/**
	 * @param skuList 조회하려는 상품명 세트
	 * @return SkuDetailResult
	 */
	public SkuDetailResult getSkuSubsDetails(ArrayList<String> skuList) {
		// Has the same checks and 20-id limit as getSkuDetails but queries the "subs" type.
		if (!checkSetupHelper()) {
			log.debug("getSkuSubsDetails false. Setup IAB3");
			return new SkuDetailResult(-1, "init fail");
		}

		if (skuList == null || skuList.size() == 0) {
			log.debug("getSkuSubsDetails zero");
			return new SkuDetailResult(-1, "sku count zero");
		}

		if (skuList.size() > 20) {
			log.debug("getSkuSubsDetails size over " + skuList.size());
			return new SkuDetailResult(-1, "sku count over. maximum count is 20");
		}
		
		return iabHelper.querySkuDetails("subs", skuList);
	}
	
	/**
	 * 서버 컨펌이 완료되었을 때 called
	 */
	@Override
	public void onCompleteConfirm(ConfirmInfo ci, ConfirmResult result) {
		// On success, a consumable item gets a step 4 record and an asynchronous consume whose
		// listener deletes the record. A non-consumable item has its record deleted at once. A
		// failed confirm is reported as error 4/1. For subscriptions, a copy is then stored at
		// step 10 unless the result asks for a retry.
		log.debug("ci = " + ci + ", result = " + result);
		
		if (result.isSucceed()) {
			ConfirmInfoGoogleV3 ciV3 = (ConfirmInfoGoogleV3) ci;

			// Virtual confirms from virtualConfirm never wrote a record, so nothing is consumed or
			// deleted.
			if (ciV3.virtualConfirm) {
				log.debug("virtualConfirm. do not consume.");
				return;
			}
			// 1. 코인 지급 성공하면 해당 아이템을 컨섬해준다.
			if (ciV3.consumable) {
				// Written before consuming, so if the consume never reports back, the next
				// purchase of this product retries it in purchaseStartIab3.
				dbInsertOrUpdate(new PurchaseDbData(ciV3, 4, System.currentTimeMillis()));
				consumePurchaseAsync(ciV3.productId, ciV3.purchaseToken, new OnConsumeFinishedListenerImpl(ciV3));
			} else {
				// 비소비성 아이템인경우 클라이언트 DB 정리 후 종료. 
				log.debug("delete purchase log");
				dbDeleteByOrderId(ciV3.nhnOrderId);
			}
		} else {
			BillingError error = new BillingError(4, 1, result.message);
			mManager.sendFailResult(error);
		}
		
		if (ci == null) {
			return;
		}
		// 플러그인에서만 쓰는 additionalInfo의 필드
		// productType  : subscription
		if(ci.additionalInfo.containsKey("productType") && 
				ci.additionalInfo.get("productType").equals(ProductType.SUBSCRIPTION.toString())) {		
			ConfirmInfoGoogleV3 ciV3 = (ConfirmInfoGoogleV3) ci;
			log.debug("ciV3 = " + ciV3);
			// Without a store order id, the copy below could not be found by confirmSubsPurchase,
			// so nothing is stored.
			if (StringUtils.isBlank(ciV3.storeOrderId)) { 
				return;
			}
				
			// 2. 재전송 대상이 아니면 storeOrderId 를 주문번호로 하는 ci 복사본을 DB에 저장한다.
			if (!result.retry) {
				// The store order id goes in the order id position. confirmSubsPurchase looks up
				// records by purchase.getOrderId(), so it finds this copy and skips re-confirming
				// the same subscription order.
				ConfirmInfoGoogleV3 copyCiV3 = new ConfirmInfoGoogleV3(ciV3.url, ciV3.storeOrderId, 
						ciV3.userId, ciV3.signedData, ciV3.signature, ciV3.pg, ciV3.iabVersion, ciV3.productId, ciV3.purchaseToken, ciV3.consumable);
				dbInsertOrUpdate(new PurchaseDbData(copyCiV3, 10, System.currentTimeMillis()));
			}	
		}
	}

	/**
	 * 클라이언트의 DB에서 들어 있는 데이터를 삭제한다.
	 * @param orderId 클라이언트와 서버간 거래 유니크 ID
	 */
	private void dbDeleteByOrderId(String orderId) {
		// Does nothing before setupIAB or after disposeIab.
		if (dbHelper == null) {
			log.debug("dbDeleteByOrderId dbHelper null");
			return;
		}
		
		dbHelper.deleteByOrderId(orderId);
	}

	/**
	 * 클라이언트의 DB에 넣는다.
	 * @param ciV3 수행 중인 거래 정보 
	 */
	private void dbInsertOrUpdate(PurchaseDbData ciV3) {
		// Does nothing before setupIAB or after disposeIab.
		if (dbHelper == null) {
			log.debug("dbInsertOrUpdate dbHelper null");
			return;
		}
		
		dbHelper.insertOrUpdate(ciV3);
	}
	
	/**
	 * Deletes the record on success or on response 8. Any other failure keeps the step 4 record,
	 * so purchaseStartIab3 retries the consume on the next purchase of that product.
	 */
	private class OnConsumeFinishedListenerImpl implements IabHelper.OnConsumeFinishedListener {
		ConfirmInfoGoogleV3 ci;
		public OnConsumeFinishedListenerImpl(ConfirmInfoGoogleV3 ci) {
			this.ci = ci;
		}

		@Override
		public void onConsumeFinished(SimplePurchase purchase, IabResult result) {
			log.debug("onConsumeFinished " + purchase.mSku + " result:" + result);
			if (result.isSuccess()) {
				log.debug("delete purchase log");
				dbDeleteByOrderId(ci.nhnOrderId);
				return;
			}
			if (result.getResponse() == 8) {
				log.debug("BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED. delete purchase log");
				dbDeleteByOrderId(ci.nhnOrderId);
				return;
			}
		}
	}
	
	/**
	 * 구글 구매 내역을 조회하여 서버에 재컨펌(Restore) 요청을 전송함 
	 */
	private class RestoreThread extends Thread {
		/**
		 * onlyConsumable drops non-consumable in-app purchases, onlySubs skips the in-app query,
		 * and an empty productId matches every product. The fields must be set before start().
		 */
		public boolean onlyConsumable = false;
		public boolean onlySubs = false;
		public String productId = "";
		
		@Override
		public void run() {
			
			log.debug("RestoreThread start");
			// Subscriptions are always queried. A product-specific restore without onlySubs
			// therefore scans both types for that product.
			if (!onlySubs) {
				restore("inapp");			
			}
			restore("subs");			
		}
		
		public void restore(String itemType) {
			// Uses the synchronous query, which is why it runs on this thread rather than the main
			// thread.
			GetPurchaseResult inventoryResult = getPurchases(itemType);
			if (inventoryResult == null || !inventoryResult.isSuccessed()) {
				log.debug("restore result fail, itemType = "+itemType);
				return;
			}
			
			@SuppressWarnings("unchecked")
			ArrayList<Purchase> purchaseList = (ArrayList<Purchase>) inventoryResult.getPurchaseList();
			
			if (purchaseList == null || purchaseList.size() == 0) {
				log.debug("restoreConsumableItem list 0, itemType = "+itemType);
				return;
			}
			
			for (Purchase purchase : purchaseList) {
				if ("inapp".equals(itemType)) {
					confirmPurchase(purchase);					
				} else {
					confirmSubsPurchase(purchase);
				}
			}
		}
		/**
		 * 일반결제 아이템 복구
		 * @param purchase
		 */
		public void confirmPurchase(Purchase purchase) {
			// Payloads marked iabVersion "2" are skipped. The step 3 record is stored before the
			// confirm, so the next purchase start of the product re-sends it if the confirm does
			// not finish.
			DeveloperPayload payloadObj = PayloadUtil.separatePayload(purchase.getDeveloperPayload());
			log.debug(payloadObj.toString());
			
			if (payloadObj.iabVersion.equals(String.valueOf(2))) {
				return;
			}

			if (onlyConsumable) {
				// 컨섬 아이템 복구일때 컨섬 대상 아니면 pass
				if (!payloadObj.consumable) {
					return;
				}
			}
			
			if (!StringUtils.isEmpty(productId)) {
				// pid 지정일때 pid 비교해서 일치하는 내용만 컨펌
				if (!productId.equals(purchase.getSku())) {
					return;	
				}
			}
			
			log.debug("restoreConsumableItem " + purchase.getSku());
			
			ConfirmInfoGoogleV3 newConfirmInfo = new ConfirmInfoGoogleV3(payloadObj.confirmUrl, payloadObj.nhnOrderId, payloadObj.userId, 
					purchase.getOriginalJson(), purchase.getSignature(), PG.GOOGLE, String.valueOf(3), purchase.getSku(), purchase.getToken(), payloadObj.consumable);
			
			// 서버 컨펌 정보로 교체 저장
			dbInsertOrUpdate(new PurchaseDbData(newConfirmInfo, 3, System.currentTimeMillis()));			
			
			confirmServerV3(newConfirmInfo);
		}
		
		/**
		 * 날짜 기반 자동결제 아이템 복구
		 * @param purchase
		 */
		public void confirmSubsPurchase(Purchase purchase) {
			// No record is written before this confirm. A stored record keyed by the store order
			// id, such as the step 10 copy from onCompleteConfirm, stops the resend. As a result
			// each subscription order is confirmed at most once while that copy exists.
			DeveloperPayload payloadObj = PayloadUtil.separatePayload(purchase.getDeveloperPayload());
			log.debug("restore subs DeveloperPayload = " + payloadObj.toString());
			
			if (payloadObj.iabVersion.equals(String.valueOf(2))) {
				return;
			}

			if (!StringUtils.isEmpty(productId)) {			
				// pid 지정일때 pid 비교해서 일치하는 내용만 컨펌
				if (!productId.equals(purchase.getSku())) {
					return;	
				}
			}
			
			PurchaseDbData pdd = getPurchaseDbData(purchase.getOrderId());
			if (pdd != null) {
				log.debug("restore subs already exists,  purchaseDbData = " + pdd);
				// 이미 저장된적 있는 데이터는 컨펌 보내지 않음.
				return;
			}
			
			ConfirmInfoGoogleV3 ci = new ConfirmInfoGoogleV3(payloadObj.confirmUrl, payloadObj.nhnOrderId, payloadObj.userId,
					purchase.getOriginalJson(), purchase.getSignature(), PG.GOOGLE,
					String.valueOf(3), purchase.getSku(), purchase.getToken(), payloadObj.consumable, purchase.getOrderId());
			
			// Marks the confirm as a subscription restore. onCompleteConfirm's subscription branch
			// compares productType with ProductType.SUBSCRIPTION.toString().
			ci.additionalInfo.put("productType", "subs");
			ci.additionalInfo.put("confirmType", "init");
			confirmServerV3(ci);
		}
	}
	
	/**
	 * 메인 스레드에서 비동기식으로 컨펌서버에 컨펌요청
	 * @param ci 컨펌 데이터
	 */
	private synchronized void confirmServerV3(final ConfirmInfo ci) {
		// Posts to the main looper, so the AsyncTask is created and executed on the main thread
		// even when called from RestoreThread. The lock only covers posting.
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ConfirmAsyncTask asyncTask = new ConfirmAsyncTask(ci);
				asyncTask.execute();
			}
		});
	}
	
	private synchronized void confirmNullIntentServerV3(final ConfirmInfo ci) {
		// Follows the same main-thread posting as confirmServerV3 but runs the null-intent confirm
		// task.
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ConfirmNullIntentAsyncTask asyncTask = new ConfirmNullIntentAsyncTask(ci);
				asyncTask.execute();
			}
		});
	}
	
	private void virtualConfirm(Reservation reservation) {
		log.debug("virtualConfirm");
		PurchaseInfo purchaseInfo = reservation.purchaseInfo;
		// The payload is built and then parsed back, so the test confirm carries the same fields a
		// real purchase would. Placeholder receipt, signature and token are sent, and no local
		// record is written.
		String developerPayload = PayloadUtil.makePayload(
				reservation.purchaseInfo.userHash, 
				reservation.getOrderId(), 
				reservation.getConfirmUrl(),
				String.valueOf(3), 
				reservation.purchaseInfo.consumable, 
				reservation.purchaseInfo.productType.toString());
		
		DeveloperPayload payloadObj = PayloadUtil.separatePayload(developerPayload);
		
		// 테스트 토큰을 생성해서 컨펌 서버로 전송함.
		ConfirmInfoGoogleV3 ci = new ConfirmInfoGoogleV3(payloadObj.confirmUrl, payloadObj.nhnOrderId, payloadObj.userId,
				"receipt", "signature", PG.GOOGLE,
				String.valueOf(3), purchaseInfo.productId, "testToken", payloadObj.consumable);
		// This flag makes onCompleteConfirm return before any consume or record change.
		ci.virtualConfirm = BillingTestConfig.virtualPurchase;
		confirmServerV3(ci);
	}
	
	/**
	 * 상품 ID 가 일치하는 미처리 DB 데이터를 가져온다.
	 */
	private PurchaseDbData getFailedDbData(PurchaseInfo purchaseInfo) {
		// Returns null when dbHelper is null or no row matches. Otherwise it returns the first
		// match in selectAll order.
		if (dbHelper == null) {
			return null;
		}
		// 클라이언트 DB의 값을 확인하고 있으면 선처리한다.
		ArrayList<PurchaseDbData> resultList = dbHelper.selectAll();

		// product id 가 일치하는 데이터만 파싱
		for (PurchaseDbData data : resultList) {
			ConfirmInfoGoogleV3 ci = data.ci;
			if ( purchaseInfo.productId.equals(ci.productId)) {
				return data;		
			}
		}
		return null;
	}
	
	/**
	 * 주문 번호에 해당하는 데이터를 가져옴
	 * @param orderId
	 */
	private PurchaseDbData getPurchaseDbData(String orderId) {
		// When several rows come back, it prefers the one whose order id equals the requested id.
		// If none does, or there is only one row, it returns the first row.
		if (dbHelper == null) {
			return null;
		}
		// 클라이언트 DB의 값을 확인하고 있으면 선처리한다.
		ArrayList<PurchaseDbData> resultList = dbHelper.selectByOrderId(orderId);

		if (resultList == null || resultList.isEmpty()) {
			return null;
		}

		// invoice id가 일치하는 결과값만 필터링
		if (resultList.size() > 1) {
			for (PurchaseDbData element : resultList) {
				if (orderId.equals(element.ci.nhnOrderId)) {
					return element;
				}
			}
		}
		return resultList.get(0);
	}
	
	/**
	 * Logs every setup result, then forwards it. A null inner listener is allowed.
	 */
	private class OnIabsetupFinishedListenerImpl implements IabHelper.OnIabSetupFinishedListener {
		
		IabHelper.OnIabSetupFinishedListener listener = null;
		
		public OnIabsetupFinishedListenerImpl(
				IabHelper.OnIabSetupFinishedListener setupFinishedListener) {
			listener = setupFinishedListener;
		}

		@Override
		public void onIabSetupFinished(IabResult result) {
			log.debug("setupIab3 result " + result);
			if (listener != null) {
				listener.onIabSetupFinished(result);
			}
		}
	}
	
	private class OnIabPurchaseFinishedListenerImpl implements IabHelper.OnIabPurchaseFinishedListener {

		String developerPayload = "";
		String productId;
		public OnIabPurchaseFinishedListenerImpl(String developerPayload, String pid) {
			this.developerPayload = developerPayload;
			productId = pid;
		}
		
		/**
		 * Response 1 becomes error code 2, and every other code becomes 1. The error is reported
		 * against the payload's order id. On response 7, a consumable restores that product's
		 * purchases, and a subscription restores only its subscriptions.
		 */
		void onPurchaseFailed(IabResult result, DeveloperPayload dp) {
			// 여기서 실패를 처리한다.
			int code = result.getResponse();
			String message = result.getMessage();
			
			// 결제 과정에서 유저가 취소하게 되면 code 값은 1 -> 2로 변환한다.
			int errorCode = 1;
			if (code == 1) {
				errorCode = 2;	
			}
			mManager.sendFailInCurrentJob(dp.nhnOrderId, new BillingError(3, errorCode, message));
			
			if (code == 7 
					&& dp.consumable) {
				restoreAndConsume(productId);
			} else if (code == 7 && 
					ProductType.SUBSCRIPTION.toString().equals(dp.productType)) {
				restoreSubs(productId);
			}
		}
		
		// 구매 완료 후 DB에 데이터를 삽입하고 서버에 컨펌을 요청함.
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			// The payload captured at launch is parsed first, so failures can still be reported to
			// the right order. When the returned purchase carries its own payload, that payload
			// replaces it.
			DeveloperPayload dp = PayloadUtil.separatePayload(developerPayload);
			log.debug("onIabPurchaseFinished result:" + result + " Purchase:" + info);
			if (result.isFailure()) {
				onPurchaseFailed(result, dp);
				return;
			}
			if (info == null) {
				mManager.sendFailInCurrentJob(dp.nhnOrderId, new BillingError(3, 1, "purchase info null"));
				return;
			}
			
			String payloadStr = info.getDeveloperPayload();
			if (payloadStr != null) {
				dp = PayloadUtil.separatePayload(payloadStr);
			}
			
			ConfirmInfoGoogleV3 ci = new ConfirmInfoGoogleV3(
					dp.confirmUrl,
					dp.nhnOrderId,
					dp.userId, 
					info.getOriginalJson(),
					info.getSignature(),
					PG.GOOGLE,
					"3", 
					info.getSku(), 
					info.getToken(),
					dp.consumable, 
					info.getOrderId()
					);
			
			// Copied from the payload so onCompleteConfirm can recognise subscriptions.
			ci.additionalInfo.put("productType", dp.productType);
			
			// The step 3 record is saved before the confirm is sent. Unlike restores, the task is
			// executed directly on the callback's thread rather than through confirmServerV3.
			dbInsertOrUpdate(new PurchaseDbData(ci, 3, System.currentTimeMillis()));
			new ConfirmAsyncTask(ci).execute();
		}
	}

	/**
	 * 구글 구매 내역 전체를 조회하여 서버에 재컨펌 요청함
	 * @param onlyConsumable 소비성 아이템만 복구할지 여부
	 */
	private void restoreAllItem(boolean onlyConsumable) {
		// Each call starts a new thread, and concurrent restores are not merged.
		RestoreThread rThread = new RestoreThread();
		rThread.onlyConsumable = onlyConsumable;
		rThread.start();
	}
	
	/**
	 * 특정 상품의 구매 내역을 조회하여 서버에 재컨펌 요청함
	 * @param pid restore할 특정 상품의 ID
	 */
	private void restoreAndConsume(String pid) {
		// Leaves onlyConsumable false, so every in-app and subscription purchase of this product
		// is re-confirmed.
		RestoreThread rThread = new RestoreThread();
		rThread.productId = pid;
		rThread.start();
	}	
	
	/**
	 * 특정 정기결제 상품의 구매 내역을 조회하여 서버에 재컨펌 요청함
	 * @param pid restore할 특정 상품의 ID
	 */
	private void restoreSubs(String pid) {
		// Skips the in-app query and re-confirms only this product's subscriptions.
		RestoreThread rThread = new RestoreThread();
		rThread.onlySubs = true;
		rThread.productId = pid;
		rThread.start();
	}	
	/**
	 * NULL INTENT 케이스 서브쿼리 후 수집된 거래내역중 결제를 시도하여 구매를 진행한 데이터와 일치하는 경우 바로 컨펌처리하여 권한을 부여한다
	 */
	private void confirmForNullItent() {		
		// Runs synchronously inside handleActivityResult. It reads reservation, so onPurchaseStart
		// must have run before it. Each matching purchase within the window is sent through the
		// null-intent confirm task.
		GetPurchaseResult inventoryResult = getSubsPurchases();
		if (inventoryResult == null || !inventoryResult.isSuccessed()) {
			log.debug("Null data in IAB activity result: getSubsPurchases result is failed");
			return;
		}
		
		@SuppressWarnings("unchecked")
		ArrayList<Purchase> purchaseList = (ArrayList<Purchase>) inventoryResult.getPurchaseList();		
		if (purchaseList == null || purchaseList.size() == 0) {
			log.debug("Null data in IAB activity result: getSubsPurchases result is empty");
			return;
		}		
		
		for (Purchase purchase : purchaseList) {
			// 4.0 payload 값을 추출함
			DeveloperPayload payloadObj = PayloadUtil.separatePayload(purchase.getDeveloperPayload());
			
			// A version "2" payload ends the whole scan, not just this purchase.
			if (payloadObj.iabVersion.equals(String.valueOf(2))) {
				return;
			}
			
			// 4.1 결제요청한 아이디와 거래내역이 일치하는지 확인
			if (reservation.purchaseInfo.productId.equals(purchase.getSku())) {
				// 4.2 결제한 아이템이 일치하면 컨펌을 시도함
				log.error("Null data in IAB activity result: purchase = " + purchase);
				
        		long diffTime = System.currentTimeMillis() - purchase.getPurchaseTime();
        		// This return also ends the scan. Any later matching purchases in the list are not
        		// examined.
        		if (diffTime > NULL_INTENT_DIFF_ACCEPTABLE_MILLISEC) {
        			// 30초 넘는 결제한것은 CI 넘기지 않는다.
        			return;
        		}

				Date now = new Date();
				now.setTime(purchase.getPurchaseTime());
        		
				ConfirmInfoGoogleV3 ci = new ConfirmInfoGoogleV3(payloadObj.confirmUrl, payloadObj.nhnOrderId, payloadObj.userId,
					purchase.getOriginalJson(), purchase.getSignature(), PG.GOOGLE,
					String.valueOf(3), purchase.getSku(), purchase.getToken(), payloadObj.consumable);
				
				// Tags the confirm so the server side can tell it came from a result with no
				// intent data.
				ci.additionalInfo.put("confirmType", "nullIntent");
				ci.additionalInfo.put("productType", payloadObj.productType);
				confirmNullIntentServerV3(ci);
			}
		}
	}
}
