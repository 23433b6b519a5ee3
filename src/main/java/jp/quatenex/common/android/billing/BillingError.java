/*
 * Builds one numeric error code by joining a step number and a two-digit status in decimal, so the
 * step can be read back by dividing by 100. Each constructor resets the fields, computes the code,
 * and may then record a reason in a string-keyed map. Status constants reuse the same small
 * numbers across steps, so a status value only has meaning together with its step.
 */
package jp.quatenex.common.android.billing;

import java.util.HashMap;
import java.util.Map;

public class BillingError {
	
	public static final int STEP_PREPARE = 1;
	public static final int STEP_RESERVE = 2;
	public static final int STEP_PURCHASE = 3;
	public static final int STEP_CONFIRM = 4;
	public static final int STEP_UNKNOWN = 5;
	public static final int STEP_SUBS_VALIDATION = 6;
	public static final int SUCCESS = 0;

	public static final int STATUS_PREPARE_INVALID = 1;
	public static final int STATUS_PREPARE_PROGRESS = 2;
	
	public static final int STATUS_RESERVE_FAIL = 1;
	public static final int STATUS_RESERVE_REJECT = 2;
	
	public static final int STATUS_PURCHASE_FAIL = 1;
	public static final int STATUS_PURCHASE_CANCEL = 2;
	
	public static final int STATUS_CONFIRM_FAIL = 1;
	public static final int STATUS_CONFIRM_LATER = 2;
	
	public static final int STATUS_RESTORE_FAIL = 1;
	
	public static final int STATUS_UNEXPECTED = 99;
	public static final int STATUS_REQUEST_FORMAT_ERROR = 100;
	
	/**
	 * Precombined codes that match setStatusCode output: 401 is step 4 with status 1, 402 is step
	 * 4 with status 2, 202 is reserve reject, 302 is purchase cancel, and 523 is step 5 with
	 * consume-fail status 23.
	 */
	public static final int STATUS_CODE_CONFIRM_FAIL = 401;
	public static final int STATUS_CODE_CONFIRM_HOLD = 402;
	public static final int STATUS_CODE_RESERVATION_REJECT = 202;
	public static final int STATUS_CODE_PURCHASE_CANCEL = 302;
	public static final int STATUS_CODE_CONSUME_FAIL = 523;
	
	public static final int STATUS_NETWORK = 91;
	public static final int STATUS_SERVER = 92;
	public static final int STATUS_AUTH = 93;
	
	public static final int STATUS_MARKET_UNUSABLE = 21;
	public static final int STATUS_CONFIRM_FAIL_DATA = 22;
	public static final int STATUS_CONSUME_FAIL = 23;
	
	public static final int STATUS_SUBS_VALIDATION_FAIL = 1;
	public static final int STATUS_SUBS_NOT_EXIST = 2;
	
	public int status;
	public String statusMessage;
	/**
	 * Keyed by reason code; adding a second reason under the same code replaces the first.
	 */
	public final Map<String, String> reasonMap;
	
	public BillingError(int step, int status) {
		this.status = 0;
		statusMessage = "";
		reasonMap = new HashMap<String, String>();
		
		setStatusCode(step, status);		
	}

	public BillingError(int step, int status, String reason) {
		this.status = 0;
		statusMessage = "";
		reasonMap = new HashMap<String, String>();
		
		setStatusCode(step, status);
		// Keys the reason by the combined code, e.g. "302" for step 3 with status 2.
		addReason("" + this.status, reason);		
	}
	
	public BillingError(int step, int status, String reasonCode, String reason) {
		this.status = 0;
		statusMessage = "";
		reasonMap = new HashMap<String, String>();
		
		setStatusCode(step, status);
		addReason(reasonCode, reason);		
	}
	
	
	public void addReason(String reasonCode, String reason) {
		reasonMap.put(reasonCode, reason);
	}

	public int getStep() {
		// Example: 302 / 100 gives step 3. A status of 100 or more adds digits, so step 1 with
		// status 100 gives 1100, and this returns 11.
		return status / 100;
	}

	public void setStatusCode(int step, int status) {
		try {
			// Example: step 3 with status 2 formats as "302" and parses to 302.
			this.status = Integer.valueOf(String.format("%d%02d", step, status));
		} catch (Exception e) {
			// Falls back to step 5 with status 99, giving 599, when parsing throws, e.g. when the
			// joined digits overflow an int.
			this.status = Integer.valueOf(String.format("%d%02d", STEP_UNKNOWN, STATUS_UNEXPECTED));
		}
	}

	@Override
	public String toString() {
		return "BillingError [status=" + status + ", statusMessage="
				+ statusMessage + ", reasonMap=" + reasonMap + "]";
	}

	
}
