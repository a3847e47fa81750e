package com.norrivik.client.sociallink.Model;

/**
 * One row of the bluetooth table.
 */
public class BluetoothAddress {

    private String id, bluetooth_address, status, lat, lng, created_at, updated_at;

    public void setId(String id) {
        this.id = id;
    }

    public void setBluetooth_address(String bluetooth_address) {
        this.bluetooth_address = bluetooth_address;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
