/*
 * Holds a saved place as one serializable record: ids, address, name, coordinates, a user label
 * and a tap count. It can be built from explicit values, copied from a Places API Place, or
 * created empty and filled through setters. Private writeObject and readObject hooks add the
 * coordinates to default Java serialization, so a whole instance can be stored and restored.
 */
package com.bravitix.washingtondctransitapp.tripplanner.models;

import android.util.Log;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CustomPlace implements Serializable {

    /**
     * Kept fixed so streams written earlier still read back. Changing it makes those streams fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 7026096090076767043L;
    private String id;
    private String providerId;
    private String address;
    private String name;
    // LatLng is not Serializable, so writeObject and readObject carry it as its two values.
    private transient LatLng latLng;
    private String customName;
    /**
     * Starts at 0 in every constructor, and only setTaps changes it.
     */
    private int taps;

    public CustomPlace(String id, String providerId, String address,
                       String name, LatLng latLng, String customName) {
        super();
        this.id = id;
        this.providerId = providerId;
        this.address = address;
        this.name = name;
        this.latLng = latLng;
        this.customName = customName;
    }

    /**
     * Logs the Place, leaves id null, and takes the provider id and coordinates from it. The
     * address and name are stored as strings, and taps stays 0.
     */
    public CustomPlace(Place place, String customName) {
        Log.i(getClass().getName(), place.toString());
        this.id = null;
        this.providerId = place.getId();
        this.address = place.getAddress().toString();
        this.name = place.getName().toString();
        this.latLng = place.getLatLng();
        this.customName = customName;
    }

    /**
     * Leaves every reference field null and taps at 0, for callers that fill the object through
     * setters.
     */
    public CustomPlace() {
        
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public int getTaps() {
        return taps;
    }

    public void setTaps(int taps) {
        this.taps = taps;
    }

    /**
     * Writes the non-transient fields first, then a presence flag, then latitude and longitude
     * only when coordinates exist. readObject must read the values back in exactly this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(latLng != null);
        if (latLng != null) {
            out.writeDouble(latLng.latitude);
            out.writeDouble(latLng.longitude);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A false flag means no doubles follow, so latLng keeps its default of null.
        if (in.readBoolean()) {
            latLng = new LatLng(in.readDouble(), in.readDouble());
        }
    }

    @Override
    public String toString() {
        return "CustomPlace{" +
                "id='" + id + '\'' +
                ", providerId='" + providerId + '\'' +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", latLng=" + latLng +
                ", customName='" + customName + '\'' +
                ", taps=" + taps +
                '}';
    }
}
