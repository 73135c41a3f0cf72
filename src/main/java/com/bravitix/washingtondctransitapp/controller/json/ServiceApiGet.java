/*
 * Retrofit GET call in which the caller supplies the path segment, the query parameters and the
 * api_key header, returning the raw response body.
 */
package com.bravitix.washingtondctransitapp.controller.json;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ServiceApiGet {
    /* method to get data */
    @GET("{login}")
    Call<ResponseBody> getData(@Path("login") String name, @QueryMap Map<String, Object> data, @Header("api_key") String api_key);
}
