/*
 * Sends an app-restore confirmation as a URL-encoded POST and turns the JSON reply into a
 * RestoreConfirmResult that lists the restored products. confirmRestore builds the parameters from
 * RestoreReceipt through ParameterUtil, sends them with executeAPICall and reads the common status
 * fields. Only when isSucceed() holds does it pass the "products" array to getProductArray. A null
 * body gives 92, a JSON error gives 99, and a failed call keeps its own status and message.
 */
package jp.quatenex.common.android.billing.api.request;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.quatenex.common.android.billing.api.request.helper.HttpAPICallResult;
import jp.quatenex.common.android.billing.api.request.helper.HttpPostAPICaller;
import jp.quatenex.common.android.billing.api.result.RestoreConfirmResult;
import jp.quatenex.common.android.billing.api.util.ParameterUtil;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.commons.HttpUrlEncodedRequest;
import jp.quatenex.common.android.billing.restore.model.RestoreProduct;
import jp.quatenex.common.android.billing.restore.model.RestoreReceipt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 앱복원 확인 API 처리 구현 클래스  
 *
 */
public class RestoreConfirmAPIImpl extends HttpPostAPICaller implements RestoreConfirmAPI {

	public static BillingLog log = new BillingLog("billing");
	
	/**
	 * 앱복원 결제내역을 복원 요청한다.
	 * @param targetUrl 앱복원내역 조회를 요청할 URL
	 * @param confirmInfo 앱복원 확인 요청 정보
	 * @return 앱복원내역
	 */
	@Override
	public RestoreConfirmResult confirmRestore(String targetUrl, RestoreReceipt confirmInfo) {
		
		log.debug("confirmRestore url : " + targetUrl);

		RestoreConfirmResult ret = new RestoreConfirmResult();
		
		// The cast assumes ParameterUtil returns a LinkedHashMap; any other Map type would throw
		// outside the try block.
		LinkedHashMap<String, String> paramMap = (LinkedHashMap<String, String>) ParameterUtil.makeRestoreConfirmListParam(confirmInfo);
		try {
			HttpUrlEncodedRequest request = new HttpUrlEncodedRequest(targetUrl, paramMap);
			HttpAPICallResult response = executeAPICall(request);
			if(response.status == 0 && response.responseBody != null) {
				String rawJSONString = response.responseBody;
				log.debug("confirmRestore response:" + rawJSONString);
				
				JSONObject jsonObj = new JSONObject(rawJSONString);
				ret.status = jsonObj.getInt("status");
				ret.message = jsonObj.optString("msg", "");
				ret.errorCode = jsonObj.optString("errorCode", "");
				ret.returnParam = jsonObj.optString("returnParam", "");
				ret.level = jsonObj.optString("level", "");
				ret.retry = jsonObj.optBoolean("retriable", false);
				
				// Products are read only for a successful result, so the products array in a
				// failed reply is ignored.
				if(ret.isSucceed()) {			
					JSONArray jsonArray = jsonObj.optJSONArray("products");
					ret.products = getProductArray(jsonArray);
				} 
			}
			// responseEntity 값이 null인 경우
			else if(response.responseBody == null)
			{
				// A null body gives 92 whatever the call status was, because this branch is tested
				// before the status branch.
				ret.status = 92;
			}
			else {
				ret.status = response.status;
				ret.message = response.message;
			}
		}
	    catch (JSONException e)
	    {
	        log.debug("BillingAPI confirmRestore JSONException", e);      
	        ret.status = 99;
	        ret.message = "ClientProtocolException";
	    }
		return ret;
	}

	/**
	 * Returns an empty list, not null, when the array is absent. Each element must have
	 * "productId" and "status"; if either is missing, the JSONException reaches confirmRestore's
	 * catch, which overwrites the already parsed status with 99 and drops all products.
	 */
	private ArrayList<RestoreProduct> getProductArray(JSONArray jsonArray) throws JSONException {
		ArrayList<RestoreProduct> products = new ArrayList<RestoreProduct>();
        if (jsonArray != null) { 
        	   
           int len = jsonArray.length();
           log.debug("getProductArray count:" + len);
           for (int i=0;i<len;i++){ 
        	   
        	   RestoreProduct product = new RestoreProduct();
        	   
        	   // getJSONObject throws if an element is not an object, with the same outcome as a
        	   // missing required key.
        	   JSONObject JSONProduct = (JSONObject) jsonArray.getJSONObject(i); 
        	   product.originalStoreOrderNo = JSONProduct.optString("originalStoreOrderNo");
        	   // The optional fields fall back to an empty string or 0 when absent.
        	   product.purchaseState = JSONProduct.optInt("purchaseState");
        	   product.productId = JSONProduct.getString("productId");
        	   product.status = JSONProduct.getInt("status");
        	   product.message = JSONProduct.optString("msg");
        	   products.add(product);
           } 
        }
		return products;
	}
	
}
