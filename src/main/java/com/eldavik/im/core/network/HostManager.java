/*
 * Chooses a base host for each HostType and joins it with a request path into a full URL. A server
 * list for BUSINESS_HOST is kept in memory and also saved to preferences under "service_info", so
 * the constructor can restore it at the next start. Types without a list fall back to the fixed
 * host from HostType.getHost. One index picks the entry used from a list, and buildUrl can advance
 * it to rotate through hosts, as RetryRequest does when it retries.
 */
package com.eldavik.im.core.network;

import android.support.annotation.NonNull;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.support.PreferenceHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HostManager {
    /**
     * A list held here overrides HostType.getHost; a type with no entry or with an empty list uses
     * that fixed host instead.
     */
    private EnumMap<HostType, List<String>> hostsByType = null;
    /**
     * One index is shared by all host types rather than kept per list.
     */
    private int currentIndex;
    /**
     * Created when the class is first loaded, and the constructor reads preferences, so the
     * preference store must be usable by then.
     */
    private static final HostManager instance = new HostManager();

    public HostManager() {
        hostsByType = new EnumMap<>(HostType.class);
        Set<String> cacheServiceList = PreferenceHelper.getDefault().getStringSet("service_info", null);
        Logger.info("HostManager", "HostManager.cacheServiceList=" + cacheServiceList);

        // The saved data is a set, so the restored list follows set iteration order and has no
        // duplicates, which need not match the order given to saveServerList.
        if (cacheServiceList != null) {
            hostsByType.put(HostType.BUSINESS_HOST, new ArrayList<String>(cacheServiceList));
        }
        currentIndex = 0;
    }

    public static HostManager getInstance() {
        return instance;
    }

    public void saveServerList(List<String> serverList) {
        // A null or empty list is ignored, so the previous hosts stay in use. Otherwise the
        // caller's list object itself is kept, and the index is reset to its first entry.
        if (serverList != null && serverList.size() > 0) {
            Logger.info("HostManager", "HostManager.saveServerList.serverList==" + serverList);
            hostsByType.put(HostType.BUSINESS_HOST, serverList);
            currentIndex = 0;
            // Copying into a HashSet drops duplicate hosts and the list order before saving.
            Set<String> cacheServiceList = new HashSet<String>();
            cacheServiceList.addAll(serverList);
            PreferenceHelper.getDefault().putStringSet("service_info", cacheServiceList);
        }
    }

    public List<String> getCachedServiceList() { // 获取本地缓存的服务器信息
        Set<String> serviceSet = PreferenceHelper.getDefault().getStringSet("service_info",
                new HashSet<String>());
        return new ArrayList<>(serviceSet);
    }

    public String buildUrl(@NonNull HostType type, String subUrl, boolean updateHost) {
        if (null == subUrl) {
            subUrl = "";
        }
        // remove beginning '/'
        if (subUrl.length() > 0 && subUrl.startsWith("/")) {
            subUrl = subUrl.substring(1);
        }
        String url;
        if (hostsByType.get(type) != null && hostsByType.get(type).size() != 0) {
            if (updateHost) {
                // With three hosts and currentIndex 2, this gives (2 + 1) % 3 = 0, wrapping back
                // to the first host.
                currentIndex = (currentIndex + 1) % hostsByType.get(type).size();
            }
            String host = hostsByType.get(type).get(currentIndex);
            // remove ending '/'
            if (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }
            url = host + "/" + subUrl;
        } else {
            // A null subUrl became "", so the URL here ends in a single slash after the fixed
            // host.
            url = type.getHost() + "/" + subUrl;
        }
        return url;
    }

    /**
     * Replaces the list for any type without resetting the shared index and without saving to
     * preferences.
     */
    public void setHostList(@NonNull HostType type, @NonNull List<String> list) {
        hostsByType.put(type, list);
    }

}
