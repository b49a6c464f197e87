// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.oauthv2.OAuthV2 (SDK not to be had): holds
// the OAuth 2 fields that AccessTokenKeeper stores (expiresIn in seconds, as text); no sign-in
// service. The SDK spells the response type's getter getResponeType.
package com.tencent.weibo.oauthv2;

/**
 * Each of the fifteen fields starts as an empty string and changes only through its setter;
 * nothing here signs in, checks or refreshes a token, so a value is read back exactly as it was
 * last set.
 */
public class OAuthV2
{
    private String redirectUri_ = "";
    private String clientId_ = "";
    private String clientSecret_ = "";
    private String responseType_ = "";
    private String type_ = "";
    private String authorizeCode_ = "";
    private String accessToken_ = "";
    private String expiresIn_ = "";
    private String grantType_ = "";
    private String refreshToken_ = "";
    private String clientIP_ = "";
    private String appFrom_ = "";
    private String openid_ = "";
    private String openkey_ = "";
    private String scope_ = "";

    public String getRedirectUri()
    {
        return redirectUri_;
    }

    public void setRedirectUri(String redirectUri)
    {
        redirectUri_ = redirectUri;
    }

    public String getClientId()
    {
        return clientId_;
    }

    public void setClientId(String clientId)
    {
        clientId_ = clientId;
    }

    public String getClientSecret()
    {
        return clientSecret_;
    }

    public void setClientSecret(String clientSecret)
    {
        clientSecret_ = clientSecret;
    }

    public String getResponeType()
    {
        return responseType_;
    }

    public void setResponseType(String responseType)
    {
        responseType_ = responseType;
    }

    public String getType()
    {
        return type_;
    }

    public void setType(String type)
    {
        type_ = type;
    }

    public String getAuthorizeCode()
    {
        return authorizeCode_;
    }

    public void setAuthorizeCode(String authorizeCode)
    {
        authorizeCode_ = authorizeCode;
    }

    public String getAccessToken()
    {
        return accessToken_;
    }

    public void setAccessToken(String accessToken)
    {
        accessToken_ = accessToken;
    }

    public String getExpiresIn()
    {
        return expiresIn_;
    }

    public void setExpiresIn(String expiresIn)
    {
        expiresIn_ = expiresIn;
    }

    public String getGrantType()
    {
        return grantType_;
    }

    public void setGrantType(String grantType)
    {
        grantType_ = grantType;
    }

    public String getRefreshToken()
    {
        return refreshToken_;
    }

    public void setRefreshToken(String refreshToken)
    {
        refreshToken_ = refreshToken;
    }

    public String getClientIP()
    {
        return clientIP_;
    }

    public void setClientIP(String clientIP)
    {
        clientIP_ = clientIP;
    }

    public String getAppFrom()
    {
        return appFrom_;
    }

    public void setAppFrom(String appFrom)
    {
        appFrom_ = appFrom;
    }

    public String getOpenid()
    {
        return openid_;
    }

    public void setOpenid(String openid)
    {
        openid_ = openid;
    }

    public String getOpenkey()
    {
        return openkey_;
    }

    public void setOpenkey(String openkey)
    {
        openkey_ = openkey;
    }

    public String getScope()
    {
        return scope_;
    }

    public void setScope(String scope)
    {
        scope_ = scope;
    }
}
