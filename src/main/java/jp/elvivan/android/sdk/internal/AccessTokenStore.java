/*
 * Keeps one process-wide access token, writing its fields to a private preferences file and
 * caching the last saved or loaded token in memory. getInstance lazily creates the single
 * instance; save writes and caches, getToken reads the preferences only while the cache is empty,
 * and clear wipes both the file and the cache. All three instance methods lock on the instance, so
 * a load never interleaves with a write or a wipe.
 */
package jp.elvivan.android.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import jp.elvivan.android.sdk.LineSdkContextManager;
import jp.elvivan.android.sdk.encryption.LineSdkEncryption;
import jp.elvivan.android.sdk.encryption.LineSdkEncryptionFactory;
import jp.elvivan.android.sdk.model.AccessToken;

/**
 * アクセストークンを保持するクラス<br>
 * <p>後述で記載している、{@link #getInstance()}と{@link #save(AccessToken)}を使うとアクセストークンの保存をします。
 * また{@link #getToken()} && {@link #clear()}を使うとアクセストークンの取得と削除をします。</p>
 */
public final class AccessTokenStore {
	
	private static AccessTokenStore instance;
	private AccessToken token;	//キャッシューを保持するトークンを保持

	private AccessTokenStore() {}
	
	/**
	 * AccessTokenStoreのインスタンスを作成します。
	 */
	public static final AccessTokenStore getInstance() {
        // The check outside the lock skips locking once the instance exists; the check inside
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AccessTokenStore.class) {
            	if (instance == null) {
            		instance = new AccessTokenStore();
            	}
            }
        }
        return instance;
    }

    private static SharedPreferences getPreferences() {
		final Context context = LineSdkContextManager.getSdkContext().getApplicationContext();
		return context.getSharedPreferences("linesdk-2", Context.MODE_PRIVATE);
	}
    
    /**
     * アクセストークンを保存します。
     * @param token 保存したいアクセストークン
     * @return 保存に成功した場合trueが返ります。
     */
    public final boolean save(AccessToken token){
		try{
	    	if (token != null) {
		    	synchronized(this){
			    	final SharedPreferences pref = getPreferences();
			    	final LineSdkEncryption crypt = LineSdkEncryptionFactory.getLineSdkEncryption();
			    	final Context c = LineSdkContextManager.getSdkContext().getApplicationContext();
			    	final SharedPreferences.Editor editor = pref.edit();
			    	// mid, access token and refresh token are stored encrypted under keys 1, 2 and
			    	// 4, and expire as a plain long under 3; getToken must use the same keys and
			    	// the same constant.
			    	editor.putString("1", crypt.encrypt(c, 3455546, token.mid));
			    	editor.putString("2", crypt.encrypt(c, 3455546, token.accessToken));
			    	editor.putLong("3", token.expire);
			    	editor.putString("4", crypt.encrypt(c, 3455546, token.refreshToken));
			    	editor.commit();
			    	
			    	this.token = token;	//キャッシュを保持
		    	}
	            return true;    
	        }
	        // A null token wipes the stored token instead, and save still returns false.
	        clear();
		}catch(Throwable e){
			//Throwableをキャッチした場合は何もせずfalseを返す
		}
		return false;
	}
    
    /**
     * 保存されているアクセストークンを取得します。
     * @return 保存されているアクセストークン。保存が無い場合はnullが返り値です。
     */
    public final AccessToken getToken(){
		if(this.token == null){
	    	synchronized(this){
	    		if(this.token == null){
	    	    	final SharedPreferences pref = getPreferences();
	    	    	final LineSdkEncryption crypt = LineSdkEncryptionFactory.getLineSdkEncryption();
	    	    	final Context c = LineSdkContextManager.getSdkContext().getApplicationContext();
	    	    	final String mid = crypt.decrypt(c, 3455546, pref.getString("1", null));
	    	    	AccessToken token = null; 
	    	    	if(mid != null){
		    	    	final String accessToken = crypt.decrypt(c, 3455546, pref.getString("2", null));
		    	    	final long expire = pref.getLong("3", -1);
		    	    	final String refreshToken = crypt.decrypt(c, 3455546, pref.getString("4", null));
		    	    	// The refresh token may be null, but a token is built only when both mid
		    	    	// and access token decrypt to non-null; a missing expire reads as -1.
		    	    	if(mid != null && accessToken != null){
		    	    		token = new AccessToken(mid, accessToken, expire, refreshToken);
		    	    	}
	    	    	}
	    	    	// When nothing is stored this stays null, so every later getToken call reads
	    	    	// the preferences again.
	    	    	this.token = token;	//トークンをメンバーに保持
	    		}
	    	}
		}
		return this.token;
	}
	
    /**
     * 保存されているアクセストークンを削除します。
     * @return 削除出来た場合はtrueが返ります。
     */
    public final boolean clear() {
    	synchronized(this){
			try {
				// Removes every key in the preferences file, not only the four token keys; if this
				// throws, the cached token is kept and false is returned.
				getPreferences().edit().clear().commit();
				this.token = null;
			} catch(Throwable e){
				return false;
			}
			return true;
    	}
	}
}
