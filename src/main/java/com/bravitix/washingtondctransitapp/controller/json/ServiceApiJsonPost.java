/*
 * Retrofit service that POSTs a prepared request body to a path below the base address, with the
 * api_key header.
 */
package com.bravitix.washingtondctransitapp.controller.json;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ServiceApiJsonPost {
    /* method to post a JSON body */
    @POST("{url}")
    Call<ResponseBody> getData(@Path("url") String url, @Body RequestBody body, @Header("api_key") String api_key);
}
