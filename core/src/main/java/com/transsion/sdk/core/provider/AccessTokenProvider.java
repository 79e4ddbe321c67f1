package com.transsion.sdk.core.provider;

/**
 * 提供accessToken的接口
 */
public interface AccessTokenProvider {

    /**
     * 方法描述：获取accessToken
     * 
     * @return String
     */
    String getAccessToken();
	

}
