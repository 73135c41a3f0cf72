package com.bravitix.washingtondctransitapp.controller.common;

import android.content.Context;

/**
 * Holds the context the profile screen's network work runs in.
 */
public class ServiceHandler {
    /**
     * Holds the caller's context, so the handler keeps that screen in memory while it lives.
     */
    private Context context;

    public ServiceHandler(Context context) {
        this.context = context;
    }
}
