/*
 * Declares the app server's API for Retrofit. RetrofitManagers.getRequestService creates the
 * implementation, and each call's relative path is resolved against the base URL stored there.
 * RetrofitManagers.doRequest subscribes to the returned Observable, and nothing is sent before
 * that. Gson parses each reply into a BaseResponse that holds the data type named in the method.
 */
package com.fenrolin.accountbook.network;

import com.fenrolin.accountbook.bean.MyCate;
import com.fenrolin.accountbook.bean.RenWuState;
import com.fenrolin.accountbook.bean.ShouYeTotal;
import com.fenrolin.accountbook.bean.ShouZhiPaiHangBang;
import com.fenrolin.accountbook.bean.ShouZhi_Total;
import com.fenrolin.accountbook.bean.SignData;
import com.fenrolin.accountbook.bean.UserBean;
import com.fenrolin.accountbook.bean.ZheXianTu;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app server's calls: each posts the caller's map as a form to the path named after the method.
 */
public interface RequestService {

    /**
     * The sign-in reply carries a UserBean. For this method and every other one here, a null key
     * or value in the map makes Retrofit reject the call.
     */
    @FormUrlEncoded
    @POST("tologin")
    Observable<BaseResponse<UserBean>> tologin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("gettotal")
    Observable<BaseResponse<ShouYeTotal>> gettotal(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_shouzhi_total")
    Observable<BaseResponse<ShouZhi_Total>> get_shouzhi_total(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_shouzhi_zhexian")
    Observable<BaseResponse<ZheXianTu>> get_shouzhi_zhexian(@FieldMap Map<String, String> map);

    /**
     * Data arrives as a JSON array and is read into a List; a reply whose data is an object fails
     * parsing and reaches onStatus as a failed request.
     */
    @FormUrlEncoded
    @POST("get_shouzhi_paihang")
    Observable<BaseResponse<List<ShouZhiPaiHangBang>>> get_shouzhi_paihang(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getlist_my_cate")
    Observable<BaseResponse<List<MyCate>>> getlist_my_cate(@FieldMap Map<String, String> map);

    /**
     * Record writes return only a String in data, so success shows in the status: doRequest calls
     * onSuccess only for "1001".
     */
    @FormUrlEncoded
    @POST("add_record")
    Observable<BaseResponse<String>> add_record(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("edit_record")
    Observable<BaseResponse<String>> edit_record(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("delete_record")
    Observable<BaseResponse<String>> delete_record(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("check_versions")
    Observable<BaseResponse<String>> check_versions(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("setnumberlock")
    Observable<BaseResponse<String>> setnumberlock(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("removenumberlock")
    Observable<BaseResponse<String>> removenumberlock(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("setphone")
    Observable<BaseResponse<String>> setphone(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getlist_today_renwu")
    Observable<BaseResponse<RenWuState>> getlist_today_renwu(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("lingqu_renwu")
    Observable<BaseResponse<String>> lingqu_renwu(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("add_renwu")
    Observable<BaseResponse<String>> add_renwu(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("add_sign")
    Observable<BaseResponse<String>> add_sign(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getlist_sign")
    Observable<BaseResponse<SignData>> getlist_sign(@FieldMap Map<String, String> map);
}
