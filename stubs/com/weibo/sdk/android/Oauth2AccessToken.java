// Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.Oauth2AccessToken (SDK not to be
// had): holds the token and its expiry time (ms) that AccessTokenKeeper stores; no sign-in service.
package com.weibo.sdk.android;

public class Oauth2AccessToken
{
    private String token_ = "";
    private long expiresTime_;

    public String getToken()
    {
        return token_;
    }

    public void setToken(String token)
    {
        token_ = token;
    }

    public long getExpiresTime()
    {
        return expiresTime_;
    }

    public void setExpiresTime(long expiresTime)
    {
        expiresTime_ = expiresTime;
    }
}
