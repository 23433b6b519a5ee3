package jp.quatenex.common.android.billing.commons;

import android.util.Log;

import jp.quatenex.common.android.billing.BillingConfig;

/**
 * LogCat 로그용 유틸 기능을 제공한다.
 * <p/> 
 * Log 메소드로 특정 레벨 이하의 로그를 출력할 수 있다.
 * <br/> 
 * verbose, debug 로그는 BillingConfig.isDebug()일 때만 출력된다.
 * <br/> 
 * 인스턴스별 태그 지정 기능을 제공한다.
 */

public class BillingLog {

	/**
	 * 기본으로 지정되는 LogCat 태그.
	 * <p/>
	 * {@value}
	 */
	public static final String DEFAULT_LOG_TAG = "n";
	
	/**
	 * {@link #DEFAULT_LOG_TAG}의 값으로 생성된 Log 객체.
	 */
	public static final BillingLog DEFAULT_LOG_OBJECT = new BillingLog(DEFAULT_LOG_TAG);

	/**
	 * Log 객체에 설정된 LogCat 태그.
	 */
	protected final String tag;

	/**
	 * Logged in place of a null message, so Log never receives null text.
	 */
	protected static final String NULL = "null";

	/**
	 * The tag must be non-null and at most 23 characters. Older Android releases make
	 * Log.isLoggable throw for longer tags, and info, warn and error call it on every message.
	 */
	public BillingLog(String tag) {
		if (tag == null) {
			throw new NullPointerException("tag is null.");
		}

		if (23 < tag.length()) {
			throw new IllegalArgumentException("tag's length is over 23. : " + tag);
		}
		this.tag = tag;
	}

	/**
	 * Verbose 레벨 이하에 로그를 출력한다.
	 * @param message 로그에 출력될 오브젝트
	 * @see Log#v(String, String)
	 */
	public void verbose(Object message) {
		// verbose and debug depend only on BillingConfig.isDebug() and never on Log.isLoggable.
		// They print whenever isDebug() is true, whatever level is set for the tag.
		if (BillingConfig.isDebug()) {
			if (message == null) {
				Log.v(tag, NULL);
			} else if (message instanceof Throwable) {
				Throwable e = (Throwable) message;
				Log.v(tag, e.getMessage(), e);
			} else {
				Log.v(tag, message.toString());
			}
		}
	}

	/**
	 * Verbose 레벨 이하에 예외와 함께 로그를 출력한다.
	 * @param message 로그에 출력될 오브젝트
	 * @param th 로그에 출력될 예외
	 * @see Log#v(String, String, Throwable)
	 */
	public void verbose(Object message, Throwable th) {
		if (BillingConfig.isDebug()) {
			Log.v(tag, message == null ? NULL : message.toString(), th);
		}
	}

	/**
	 * Debug 레벨 이하에 로그를 출력한다.
	 * @param message 로그에 출력될 오브젝트
	 * @see Log#d(String, String)
	 */
	public void debug(Object message) {
		if (BillingConfig.isDebug()) {
			if (message == null) {
				Log.d(tag, NULL);
			} else if (message instanceof Throwable) {
				Throwable e = (Throwable) message;
				Log.d(tag, e.getMessage(), e);
			} else {
				Log.d(tag, message.toString());
			}
		}
	}

	/**
	 * Debug 레벨 이하에 예외와 함께 로그를 출력한다.
	 * @param message 로그에 출력될 오브젝트
	 * @param th 로그에 출력될 예외
	 * @see Log#d(String, String, Throwable)
	 */
	public void debug(Object message, Throwable th) {
		if (BillingConfig.isDebug()) {
			Log.d(tag, message == null ? NULL : message.toString(), th);
		}
	}

	/**
	 * Info 레벨 이하에 로그를 출력한다.
	 * @param message 로그에 출력될 오브젝트
	 * @see Log#i(String, String)
	 */
	public void info(Object message) {
		// info, warn, error and fatal follow the tag's loggable level instead of isDebug(). By
		// default, INFO and higher are loggable.
		if (Log.isLoggable(tag, Log.INFO)) {
			if (message == null) {
				Log.i(tag, NULL);
			} else if (message instanceof Throwable) {
				Throwable e = (Throwable) message;
				Log.i(tag, e.getMessage(), e);
			} else {
				Log.i(tag, message.toString());
			}
		}
	}

	/**
	 * Info 레벨 이하에 예외와 함께 로그를 출력한다.
	 * @param message 로그에 출력될 오브젝트
	 * @param th 로그에 출력될 예외
	 * @see Log#i(String, String, Throwable)
	 */
	public void info(Object message, Throwable th) {
		if (Log.isLoggable(tag, Log.INFO)) {
			Log.i(tag, message == null ? NULL : message.toString(), th);
		}
	}

	/**
	 * Warning 레벨 이하에 로그를 출력한다.
	 * @param message 로그에 출력될 오브젝트
	 * @see Log#w(String, String)
	 */
	public void warn(Object message) {
		if (Log.isLoggable(tag, Log.WARN)) {
			if (message == null) {
				Log.w(tag, NULL);
			} else if (message instanceof Throwable) {
				Throwable e = (Throwable) message;
				Log.w(tag, e.getMessage(), e);
			} else {
				Log.w(tag, message.toString());
			}
		}
	}

	/**
	 * Warning 레벨 이하에 예외와 함께 로그를 출력한다.
	 * @param message 로그에 출력될 오브젝트
	 * @param th 로그에 출력될 예외
	 * @see Log#w(String, String, Throwable)
	 */
	public void warn(Object message, Throwable th) {
		if (Log.isLoggable(tag, Log.WARN)) {
			Log.w(tag, message == null ? NULL : message.toString(), th);
		}
	}

	/**
	 * Error 레벨 이하에 로그를 출력한다.
	 * @param message 로그에 출력될 오브젝트
	 * @see Log#e(String, String)
	 */
	public void error(Object message) {
		if (Log.isLoggable(tag, Log.ERROR)) {
			if (message == null) {
				Log.e(tag, NULL);
			} else if (message instanceof Throwable) {
				Throwable e = (Throwable) message;
				Log.e(tag, e.getMessage(), e);
			} else {
				Log.e(tag, message.toString());
			}
		}
	}

	/**
	 * Error 레벨 이하에 예외와 함께 로그를 출력한다.
	 * @param message 로그에 출력될 오브젝트
	 * @param th 로그에 출력될 예외
	 * @see Log#e(String, String, Throwable)
	 */
	public void error(Object message, Throwable th) {
		if (Log.isLoggable(tag, Log.ERROR)) {
			Log.e(tag, message == null ? NULL : message.toString(), th);
		}
	}

	/**
	 * Error 레벨로 치명적 오류 로그를 출력한다.
	 * @param message 로그에 출력될 오브젝트
	 * @see Log#e(String, String)
	 */
	public void fatal(Object message) {
		// Behaves exactly like error(Object), because Log has no separate fatal level.
		if (Log.isLoggable(tag, Log.ERROR)) {
			if (message == null) {
				Log.e(tag, NULL);
			} else if (message instanceof Throwable) {
				Throwable e = (Throwable) message;
				Log.e(tag, e.getMessage(), e);
			} else {
				Log.e(tag, message.toString());
			}
		}
	}

	/**
	 * Error 레벨로 예외와 함께 치명적 오류 로그를 출력한다.
	 * @param message 로그에 출력될 오브젝트
	 * @param th 로그에 출력될 예외
	 * @see Log#e(String, String, Throwable)
	 */
	public void fatal(Object message, Throwable th) {
		if (Log.isLoggable(tag, Log.ERROR)) {
			Log.e(tag, message == null ? NULL : message.toString(), th);
		}
	}

}
