/*
 * Persists and reads back OAuth data for two social platforms in SharedPreferences, opening every
 * file with the mode value 32768. The Sina Weibo access token and all Tencent OAuthV2 fields share
 * the "com_weibo_sdk_android" file. The Sina app key, secret and redirect URL live in a separate
 * "com_weibo_sdk_android_auth" file. Each keep method writes its keys and then commits, and each
 * read method rebuilds an object or array from those keys, using empty strings and 0 for anything
 * missing. Both token writers store under the same "expiresTime" key, so whichever saved last sets
 * the deadline that isTencentSessionValid checks.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 
 * 类描述：对oauth2授权信息的持久化类
 */
public class AccessTokenKeeper {
	/**
	 * Holds only the Sina key, secret and URL, so clearWeiboAuth can wipe them without touching
	 * any stored token.
	 */
	private static final String PREFERENCES_AUTH_NAME = "com_weibo_sdk_android_auth";
	/**
	 * Shared by the Sina token and every Tencent token field, so clear() removes both sets at
	 * once.
	 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	/**
	 * 保存 Token 对象到 SharedPreferences。
	 * @param context 应用程序上下文环境
	 * @param token   Token 对象
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 32768); 
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// Nothing reaches disk until commit; its boolean result is ignored here, unlike in
		// clear().
		editor.commit();
	}
	/**
	 * 清空 SharedPreferences 中 Token信息。
	 * @param context 应用程序上下文环境
	 */
	public static boolean clear(Context context){	
	    // 初始化Cookie同步管理器
        CookieSyncManager.createInstance(context);
        // 获取CookieManager实例
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every WebView cookie in the app, not just cookies for these platforms, before
        // the preference file is emptied.
        cookieManager.removeAllCookie();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 32768); 
        SharedPreferences.Editor editor = pref.edit();
    	// Drops Sina and Tencent keys alike because both live in this file; the separate Sina auth
    	// file is left alone.
    	editor.clear();
    	return editor.commit();
	
	}
	
	/**
	 * 从 SharedPreferences 读取 Token 信息。
	 * @param context 应用程序上下文环境
	 * 
	 * @return 返回 Token 对象
	 */
	public static Oauth2AccessToken readAccessToken(Context context){
		// Always returns a new object, never null; with nothing saved it carries an empty token
		// and an expiry of 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 32768); 
	   
		token.setToken(pref.getString("token", ""));
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}
	
	
	//以下是新浪微博授权信息的保存
	public static void keepWeiboAuth(Context context,String key,String secret,String url){
	    SharedPreferences pref = context.getSharedPreferences(PREFERENCES_AUTH_NAME, 32768); 
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("key", key);
        editor.putString("secret", secret);
        editor.putString("url", url);
        editor.commit();
	}
	
	public static void clearWeiboAuth(Context context){
	    SharedPreferences pref = context.getSharedPreferences(PREFERENCES_AUTH_NAME, 32768); 
	    SharedPreferences.Editor editor = pref.edit();
	    editor.clear();
	    editor.commit();
	}
	
	public static String[] readWeiboAuth(Context context){
	    // Fixed order: index 0 is the key, 1 the secret and 2 the URL, each "" when not saved.
	    String[] weiboAuth = new String[3];
	    
	    SharedPreferences pref = context.getSharedPreferences(PREFERENCES_AUTH_NAME, 32768); 
	   
	 
	    weiboAuth[0] = pref.getString("key","");
	    weiboAuth[1] = pref.getString("secret", "");
	    weiboAuth[2] = pref.getString("url", "");
	    
	    return weiboAuth;
	}
	//微博授权信息的保存结束
	
	
	
	
	public static void keepTencentToken(Context context, OAuthV2 token) {

		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 32768); 
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("redirectUri", token.getRedirectUri());
		editor.putString("clientId", token.getClientId());
		editor.putString("clientSecret", token.getClientSecret());
		editor.putString("responseType", token.getResponeType());
		editor.putString("type", token.getType());
		editor.putString("authorizeCode", token.getAuthorizeCode());
		editor.putString("accessToken", token.getAccessToken());		
		editor.putString("expiresIn", token.getExpiresIn());
		editor.putString("grantType", token.getGrantType());
		editor.putString("refreshToken", token.getRefreshToken());
		// Turns the relative lifetime in seconds into an absolute millisecond deadline: expiresIn
		// "7200" saved at time T gives T + 7,200,000. A non-numeric expiresIn makes parseLong
		// throw before commit, so none of the edits above are written.
		long expiresTime = System.currentTimeMillis()+ Long.parseLong(token.getExpiresIn())*1000;
		editor.putLong("expiresTime", expiresTime);
		editor.putString("clientIP", token.getClientIP());
		editor.putString("appFrom", token.getAppFrom());
		editor.putString("openid", token.getOpenid());
		editor.putString("openkey", token.getOpenkey());
		editor.putString("scope", token.getScope());
		editor.commit();

	}
	/**
	 * 从 SharedPreferences 读取 Token 信息。
	 * @param context 应用程序上下文环境
	 * 
	 * @return 返回 Token 对象
	 */
	public static OAuthV2 readTencentAccessToken(Context context){
		// expiresTime is not copied onto the returned object; only isTencentSessionValid reads it.
		OAuthV2 token = new OAuthV2();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 32768);

		token.setRedirectUri(pref.getString("redirectUri", ""));
		token.setClientId(pref.getString("clientId", ""));
		token.setClientSecret(pref.getString("clientSecret",""));
		token.setResponseType(pref.getString("responseType",""));
		token.setType(pref.getString("type", ""));
		token.setAuthorizeCode(pref.getString("authorizeCode",""));
		token.setAccessToken(pref.getString("accessToken",""));
		token.setExpiresIn(pref.getString("expiresIn",""));
		token.setGrantType(pref.getString("grantType",""));
		token.setRefreshToken(pref.getString("refreshToken", ""));
		token.setClientIP(pref.getString("clientIP",""));
		token.setAppFrom(pref.getString("appFrom", ""));
		token.setOpenid(pref.getString("openid", ""));
		token.setOpenkey(pref.getString("openkey",""));
		token.setScope(pref.getString("scope", ""));


		return token;
	}
	/**
	 * 判断腾讯Session值是否有效，当前时间是否已经过期(是否未登陆)
	 * @return
	 */
	public static boolean isTencentSessionValid(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 32768); 
		String mAccessToken = pref.getString("accessToken", "");
		long mExpiresTime = pref.getLong("expiresTime", 0);
		// Needs a non-empty Tencent access token, and a stored deadline that is either 0 (treated
		// as never expiring) or still in the future. A token saved only by keepAccessToken does
		// not count, because that method writes the key "token", not "accessToken".
		return !TextUtils.isEmpty(mAccessToken)&&(mExpiresTime==0 || System.currentTimeMillis()<mExpiresTime);
	}
}
