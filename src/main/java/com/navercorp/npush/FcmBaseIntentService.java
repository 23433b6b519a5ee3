package com.navercorp.npush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.navercorp.npush.fcm.FcmActions;
import com.navercorp.npush.fcm.FcmPreferences;

/**
 * Skeletal implementation of the {@code IntentService} API designed to ease
 * the creation of FCM-enabled apps.
 *
 * <p>
 * Subclasses implement the registration and message callbacks. Intents are
 * delivered to the service through
 * {@link #startWakefulService(Context,Intent,String)}.
 */
public abstract class FcmBaseIntentService extends IntentService {
	/**
	 * The class object is the monitor that guards creating, releasing and discarding the shared
	 * wakeLock.
	 */
	private static final Object lock = FcmBaseIntentService.class;
	/**
	 * Sender id cached per process by startWakefulService. The default constructor uses it in the
	 * service name only if it is already set.
	 */
	private static String intentServiceName = null;
	private static boolean unregistered;
	private static FcmWakeLock wakeLock;

	/**
	 * Constructor of FCMBaseIntentService using the default service name
	 */
	protected FcmBaseIntentService() {
		this(buildServiceName("DynamicSenderIds"));
	}

	/**
	 * Constructor of FCMBaseIntentService using an external service name
	 * 
	 * @param name
	 **/
	protected FcmBaseIntentService(String name) {
		super(name);
	}

	/** Set service name as "IntentService-" followed by the stored name or the given default */
	private static String buildServiceName(String senderId) {
		// Falls back to the given default while no sender id is cached. For example, sender id
		// "123" gives "IntentService-123".
		String serviceName = (intentServiceName == null ? senderId : intentServiceName);
		String serviceNameLog = "IntentService-" + serviceName;
		FcmLogger.error("[FcmBaseIntentService] Intent service name: " + serviceNameLog);
		return serviceNameLog;
	}

	/**
	 * Runs the intent in a wake lock.
	 *
	 * <p>This method starts intent service in wake lock if the calling caller has
	 * the {@literal android.permission.WAKE_LOCK} permission. Otherwise, the
	 * intent service is started without wake lock.
	 */
	public static void startWakefulService(Context context, Intent intent, String className) {
		try {
			if (intentServiceName == null) {
				// Read from preferences only once; a null result is read again on the next call.
				intentServiceName = FcmPreferences.getSenderId(context);
			}
			synchronized (lock) {
				if (wakeLock == null) { 
					wakeLock = FcmWakeLock.getInstance(context, PowerManager.PARTIAL_WAKE_LOCK, "FCM_BASE");
				}
			}
			if (wakeLock != null) {
				// The handler releases the lock after 200 ms even if onHandleIntent never runs.
				wakeLock.acquireWakeLock(200);
			}
			// Explicitly specify the class to be launched
			intent.setClassName(context, className);
			context.startService(intent);

		} catch (Exception e) {
			FcmLogger.error("[FcmBaseIntentService] ", e);
			// Releasing here keeps a failed start from holding the lock until the timeout.
			if (wakeLock != null) {
				wakeLock.releaseWakeLock();
			}
		}
	}

	/** Called when a cloud message has been received. */
	protected abstract void onMessageReceived(Context context, Intent intent, String data);

	/**
	 * Called on registration error. Override to provide better
	 * error messages.
	 *
	 * <p>This is called in the context of a Service - no dialog or UI.
	 */
	protected abstract void onRegistrationError(Context context, String errorId, int retry);

	/** Called after a registration intent is received. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** Called after the device has been unregistered. */
	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Context context = getApplicationContext();
			String action = intent.getAction();
			if (action.equals("com.navercorp.npush.fcm.intent.REGISTRATION")) {
				boolean fail = intent.getBooleanExtra("fail", false);
				if (!fail) {
					String registrationId = intent.getStringExtra("registration_id");
					boolean isUnregistered = intent.getBooleanExtra("unregistered", false);

					if (isUnregistered) {
						onUnregistered(context, registrationId);
						// This flag makes the finally block shut down the wake lock thread.
						unregistered = true;
					} else {
						onRegistered(context, registrationId);
						unregistered = false;
					}
				} else {
					String errorId = intent.getStringExtra("exception");
					// When no "type" extra is present, the retry value falls back to
					// RegistrationType.DEFAULT.
					int retry = intent.getIntExtra("type", FcmActions.RegistrationType.DEFAULT.getValue());
					onRegistrationError(context, errorId, retry);
				}
			} else if (action.equals("com.navercorp.npush.fcm.intent.RECEIVE")) {
				Bundle data = intent.getBundleExtra("fcm_bundle");
				String content = data.getString("content");
				onMessageReceived(context, intent, content);
			}
		} catch (Exception e) {
			FcmLogger.error("[FcmBaseIntentService] ", e);
		} finally {
			// Release the wake lock taken in startWakefulService.
			synchronized (lock) {
				// After shutdown wakeLock is null, so the next startWakefulService builds a new
				// instance.
				if (wakeLock != null) {
					wakeLock.releaseWakeLock();
					if (unregistered) {
						FcmLogger.debug("[FcmBaseIntentService] FCM Unregistered.. Terminates the WakeLock handaler");
						wakeLock.shutdown();
						wakeLock = null;
					}
				} else {
					FcmLogger.warn("[FcmBaseIntentService] Wakelock reference is null");
				}
			}

		}
	}
}
