/*
 * Bundles an order's address, user id, total and list of PlaceOrderValues. The constructor fills
 * all of them at once, and the setters can replace each one later. The total is kept as a string,
 * so any arithmetic on it needs parsing by the caller.
 */
package com.bravitix.washingtondctransitapp.model.bean;

import java.util.ArrayList;

public class PlaceOrder {

    String str_address, Str_userid,str_totalsPrize;
    ArrayList<PlaceOrderValues> al_value;

    public String getStr_address() {
        return str_address;
    }

    public void setStr_address(String str_address) {
        this.str_address = str_address;
    }

    public String getStr_userid() {
        return Str_userid;
    }

    public void setStr_userid(String str_userid) {
        Str_userid = str_userid;
    }

    public String getStr_totalsPrize() {
        return str_totalsPrize;
    }

    public void setStr_totalsPrize(String str_totalsPrize) {
        this.str_totalsPrize = str_totalsPrize;
    }

    public ArrayList<PlaceOrderValues> getAl_value() {
        return al_value;
    }

    public void setAl_value(ArrayList<PlaceOrderValues> al_value) {
        this.al_value = al_value;
    }

    /**
     * The list reference is stored as given, so later changes to the caller's list show through
     * getAl_value, and the reverse holds too.
     */
    public PlaceOrder(String str_address, String str_userid, String totalPrize, ArrayList<PlaceOrderValues> al_value) {
        this.str_address = str_address;
        Str_userid = str_userid;
        this.str_totalsPrize = totalPrize;
        this.al_value = al_value;
    }
}
