package com.bravitix.washingtondctransitapp.controller.interfaces;

/**
 * this class is used for get the sms
 */
public abstract interface SmsListener {
    /**
     * Called with the text of a received SMS.
     */
    public abstract void messageReceived(String message);
}
