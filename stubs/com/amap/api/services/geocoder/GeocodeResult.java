/*
 * Stand-in for AMap's geocoding result (com.amap.api.services.geocoder); no address-to-point
 * search is made here.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
