/*
 * Retrofit service that POSTs the map as form fields, one field for each entry, to a path below
 * the base address, with the api_key header.
 */
package com.bravitix.washingtondctransitapp.controller.json;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ServiceApiPost {
    /* method to post form data */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseBody> getData(@Path("url") String url, @FieldMap Map<String, Object> data, @Header("api_key") String api_key);
}
