package com.fenrolin.accountbook.network;

import com.google.gson.JsonObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * WeChat's two web calls for sign-in; their raw JSON, without the app server's wrapper.
 */
public interface WxApiService {

    @GET("sns/oauth2/access_token")
    Observable<JsonObject> accessToken(@QueryMap Map<String, String> map);

    @GET("sns/userinfo")
    Observable<JsonObject> userInfo(@QueryMap Map<String, String> map);
}
