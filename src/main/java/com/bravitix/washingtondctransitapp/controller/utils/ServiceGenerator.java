package com.bravitix.washingtondctransitapp.controller.utils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds Retrofit services on the base address last given to Utils.setServiceUrl. The callers
 * pass the path below that address to each service call.
 */
public class ServiceGenerator {
    /**
     * Shared by every service, so all Retrofit calls use one connection pool.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    public <S> S createService(Class<S> serviceClass) {
        // A new Retrofit is built on each call, so the base address in effect when the service is
        // created is the one it uses. Retrofit throws when serviceUrl is null, or when it has a
        // path that does not end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.serviceUrl)
                .client(httpClient)
                .build();
        return retrofit.create(serviceClass);
    }
}
