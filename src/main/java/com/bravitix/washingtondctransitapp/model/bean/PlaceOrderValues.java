package com.bravitix.washingtondctransitapp.model.bean;

/**
 * One line of a PlaceOrder. PlaceOrder only holds these in its list; nothing reads a line's
 * contents.
 */
public class PlaceOrderValues {
}
