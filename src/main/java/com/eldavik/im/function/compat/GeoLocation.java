/*
 * Holds one place, with latitude and longitude fixed by the constructor and optional text
 * (address, city, district, street, title, detail) filled in through setters. Of these, only
 * detail can be read back through a getter. Because it is Serializable, an instance can be written
 * out whole with Java serialization.
 */
package com.eldavik.im.function.compat;

import java.io.Serializable;

/**
 * 地理位置
 */
public class GeoLocation implements Serializable {

    private String address; // 地址
    private double latitude; // 纬度
    private double longitude; // 经度
    private String city; // 城市
    private String district; // 区域
    private String title; // 名称
    private String street; // 街道
    private String detail; // 详细地址

    public GeoLocation(double latitude, double longitude) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
