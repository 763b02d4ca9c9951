/*
 * Drives a single AMap location session for an activity: startLocation obtains permissions through
 * the inherited request methods, initLocation builds a fresh option and starts the client, and
 * onLocationChanged writes each successful fix to currentLatLng, LocationCache and preferences
 * before notifying the ToggleListener. After every non-null fix the client is stopped but kept, so
 * restartLocation can resume it; closeLocation destroys it, and a later restart rebuilds it.
 * reverseGeocode runs separately: it turns a coordinate into a GeoLocation through an asynchronous
 * AMap geocode search.
 */
package com.eldavik.im.function.compat;

import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.util.CollectionUtils;

import java.util.List;

public class LocationActivity2 extends PermissionCheckActivity implements AMapLocationListener {

    /**
     * Created lazily by initLocation and set to null by closeLocation, so restartLocation and
     * initLocation can tell whether a new client has to be built.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Read only when initLocation builds the option, so setOnceLocation must be called before the
     * client is (re)built; a client that already exists keeps the option it was given.
     */
    private boolean onceLocation = true;
    /**
     * Milliseconds between fixes, handed to the option; it only has an effect when onceLocation is
     * false.
     */
    private int interval = 2000;
    // 定位
    private ToggleListener callback;
    /**
     * Assigned only on a fix whose error code is 0, so it stays null until the first successful
     * fix.
     */
    public LatLng currentLatLng;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从设置页面返回，重新请求权限
        if (requestCode == PermissionHelper.SETTINGS_REQ_CODE) {
            // A return from the app settings page opened by PermissionHelper.showSettingsIfDenied
            // carries SETTINGS_REQ_CODE; startLocation(false) then asks for storage and location
            // together again.
            Logger.info("BaseLocationActivity", "onActivityResult SETTINGS_REQ_CODE");
            startLocation(false);
            return;
        }
    }
    public void setCallback(ToggleListener callback) {
        this.callback = callback;
    }

    /**
     * needRequest true asks for location permissions only, false for storage plus location. Either
     * way initLocation runs with whatever isGrant arrives: the inherited check passes false when
     * all permissions were already held and true after the user grants all of them, and does not
     * call back at all when any is denied.
     */
    public void startLocation(boolean needRequest) {
        Logger.info("BaseLocationActivity", "startLocation");
        if (needRequest) {
            requestLocationPermission(new ToggleCallback() {
                @Override
                public void onToggled(boolean isGrant) {
                    Logger.info("BaseLocationActivity", "grantedPermission isGrant = " + isGrant);
                    initLocation();
                }
            });

        } else {
            requestStorageAndLocationPermission(new ToggleCallback() {
                @Override
                public void onToggled(boolean isGrant) {
                    Logger.info("BaseLocationActivity", "grantedPermission isGrant = " + isGrant);
                    initLocation();
                }
            });
        }

    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    // 初始化定位客户端
    private void initLocation() {
        Logger.info("BaseLocationActivity", "initLocation");
        // An existing client is reused, but the option is rebuilt on every call so the current
        // onceLocation and interval take effect.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
        }
        // 设置定位参数
        locationOption = new AMapLocationClientOption();
// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
// 设置是否返回地址信息
        locationOption.setNeedAddress(true);
// 设置是否只定位一次
        locationOption.setOnceLocation(onceLocation);
// 设置是否强制刷新WIFI
        locationOption.setWifiScan(true);
// 设置是否允许模拟位置
        locationOption.setMockEnable(true);
// 设置定位间隔,单位毫秒
        locationOption.setInterval(interval);
// 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
// 设置定位回调监听
        locationClient.setLocationListener(this);
// 启动定位
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLocation();
    }

    public void restartLocation() {
        Logger.info("BaseLocationActivity", "reStartLocation");
        // After stopLocation the client still exists and restarts with its previous option; after
        // closeLocation it is null and initLocation builds a new one, without any permission
        // check.
        if (locationClient != null) {
            locationClient.startLocation();

        } else {
            initLocation();
        }
    }

    public void stopLocation() {
        Logger.info("BaseLocationActivity", "stopLocation");
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public void closeLocation() {
        Logger.info("BaseLocationActivity", "closeLocation");
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulling the field makes later stopLocation calls no-ops and forces restartLocation to
        // rebuild the client.
        locationClient = null;
    }

    /**
     * 定位回调
     * **/
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix reports failure and destroys the client, whereas an error code only stops it
        // at the end of this method.
        if (aMapLocation == null ) {
            if (callback != null) {
                callback.onToggle(false);
            }
            closeLocation();
            return;
        }
        Logger.info("BaseLocationActivity", "onLocationChanged aMapLocation = " + aMapLocation.toString());
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
// 可在其中解析amapLocation获取相应内容。
                onLocationReceived(aMapLocation);

                // The fix goes to LocationCache for in-memory reads and to preferences as floats,
                // which LocationCache's constructor reads back in a new process; the float cast
                // keeps roughly seven significant digits.
                currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LocationCache.getInstance().setLocation(currentLatLng);
                PreferenceHelper.getDefault().putFloat("user_location_lat", (float) aMapLocation.getLatitude());
                PreferenceHelper.getDefault().putFloat("user_location_lng", (float) aMapLocation.getLongitude());
//取完值后得关闭定位
                if (callback != null) {
                    // The listener runs after the cache and preferences are updated, so it already
                    // sees the new coordinates.
                    callback.onToggle(true);
                }
            } else {
                if (callback != null) {
                    callback.onToggle(false);
                }
//显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Logger.info("BaseLocationActivity", "onLocationChanged getErrorCode = " + aMapLocation.getErrorCode() );
                Logger.info("BaseLocationActivity", "onLocationChanged getErrorMessage = " + aMapLocation.getErrorInfo());
            }

            // Both success and error stop the client without destroying it, so restartLocation can
            // start it again.
            stopLocation();
        }
    }

    /**
     * Subclass hook, called before currentLatLng and LocationCache are updated, so inside it those
     * still hold the previous fix.
     */
    protected void onLocationReceived(AMapLocation aMapLocation) {

    }


    // 获取地址信息
    public void reverseGeocode(final double lat, final double lng, final LocationCallback callback) {
        // Asynchronous; the callback runs only when rCode is 1000 and both the result and its
        // address are non-null, and every other outcome only logs, so the caller receives nothing
        // on failure.
        Logger.info("BaseLocationActivity", "requestAmapGepoCode lat = " + lat);
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        // A new GeocodeSearch and listener are made per call, so concurrent lookups do not share
        // state.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                Logger.info("BaseLocationActivity", "onRegeocodeSearched rCode = " + rCode);
                if (rCode == 1000 && regeocodeResult != null) {
                    RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                    if (address != null) {
                        Logger.info("BaseLocationActivity", "onRegeocodeSearched getFormatAddress = " + address.getFormatAddress());
                        Logger.info("BaseLocationActivity", "onRegeocodeSearched getProvince = " + address.getProvince());
                        Logger.info("BaseLocationActivity", "onRegeocodeSearched getCity = " + address.getCity());
                        Logger.info("BaseLocationActivity", "onRegeocodeSearched getDistrict = " + address.getDistrict());
                        Logger.info("BaseLocationActivity", "onRegeocodeSearched getTownship = " + address.getTownship());
                        // Fields are filled as the code maps them: title from the city, city from
                        // the province, street from the township, detail from the formatted
                        // address, and address from the first POI title.
                        GeoLocation geoLocation = new GeoLocation(lat, lng);
                        geoLocation.setDetail(address.getFormatAddress());
                        geoLocation.setTitle(address.getCity());
                        geoLocation.setCity(address.getProvince());
                        geoLocation.setStreet(address.getTownship());
                        geoLocation.setDistrict(address.getDistrict());

                        String strPoi = getFirstPoiTitle(address.getPois());
                        Logger.info("BaseLocationActivity", "onRegeocodeSearched strPoi = " + strPoi);
                        geoLocation.setAddress(strPoi);

                        if (callback != null) {
                            callback.onLocationReceived(geoLocation);
                        }
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                Logger.info("BaseLocationActivity", "onGeocodeSearched geocodeResult = " + geocodeResult.toString());
            }
        });

// 第一个参数表示一个Latlng,第二参数表示范围多少米, 第三个参数表示坐标系类型
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Only the first POI is consulted; a null or empty list, or a null first element, gives null.
     */
    public String getFirstPoiTitle(List<PoiItem> pois) {
        if (CollectionUtils.isEmpty(pois)) {
            return null;
        }

        PoiItem poi = pois.get(0);
        if (poi != null) {
            return poi.getTitle();
        } else {
            return null;
        }
    }
}
