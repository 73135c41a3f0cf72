package com.bravitix.washingtondctransitapp.controller.json;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

// Interface which is used for uploading an image to the server
public interface UploadImage {
    /**
     * Sends file as a single multipart part. The part carries its own form name and file name.
     */
    @Multipart
    @POST("{url}")
    Call<ResponseBody> upload(@Path("url") String url, @Header("api_key") String header, @Part MultipartBody.Part file);
}
