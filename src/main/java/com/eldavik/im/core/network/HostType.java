/*
 * Gives each remote service one base URL per build flavour: debug, debug test, release,
 * performance and inner release. getHost returns the URL matching the buildType stored in that
 * constant. Every constant here is built with BuildType.valueOf("release"), so getHost returns
 * releaseHost for each of them. HostManager calls getHost only for a type that has no server list.
 */
package com.eldavik.im.core.network;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.util.BuildType;

/**
 * 服务器地址
 */
public enum HostType {
    /**
     * Arguments are, in order, debug, debug test, release, performance and inner release hosts.
     * valueOf throws IllegalArgumentException during enum initialisation if BuildType has no
     * constant named "release".
     */
    VERIFY_HOST("https://api-dev.chatapp.example", "https://api-test.chatapp.example", "https://api.chatapp.example", "http://203.0.113.10", "https://api-prepublish.chatapp.example", BuildType.valueOf("release")),
    BUSINESS_HOST("https://api-dev.chatapp.example", "https://api-test.chatapp.example", "https://api.chatapp.example", "http://203.0.113.10", "https://api-prepublish.chatapp.example", BuildType.valueOf("release")),
    DOUBAN_HOST("https://api.douban.com", "https://api.douban.com", "https://api.douban.com", "https://api.douban.com", "https://api.douban.com", BuildType.valueOf("release")),
    DOUBAN_WWW_HOST("https://www.douban.com", "https://www.douban.com", "https://www.douban.com", "https://www.douban.com", "https://www.douban.com", BuildType.valueOf("release")),
    REPORT_HOST("http://statistical-report.statservice.example", "http://statistical-report.statservice.example", "http://statistical-report.statservice.example", "http://statistical-report.statservice.example", "http://statistical-report.statservice.example", BuildType.valueOf("release")),
    /**
     * Differs from BUSINESS_HOST only in its release host.
     */
    SHARE_HOST("https://api-dev.chatapp.example", "https://api-test.chatapp.example", "https://www.chatapp.example", "http://203.0.113.10", "https://api-prepublish.chatapp.example", BuildType.valueOf("release")),
    H5_HOST("https://www-test.chatapp.example", "https://www-test.chatapp.example", "https://www.chatapp.example", "https://www-test.chatapp.example", "https://api-prepublish.chatapp.example", BuildType.valueOf("release"));


    String debugHost;
    String debugTestHost;
    String releaseHost;
    // 性能测试时使用的域名
    String performanceHost;
    String innerReleaseHost;
    /**
     * Selects which of the five hosts getHost returns.
     */
    BuildType buildType;

    HostType(String debugHost, String debugTestHost, String releaseHost, String performanceHost, String innerReleaseHost, BuildType type) {
        this.debugHost = debugHost;
        this.debugTestHost = debugTestHost;
        this.releaseHost = releaseHost;
        this.performanceHost = performanceHost;
        this.innerReleaseHost = innerReleaseHost;
        this.buildType = type;
    }

    public String getHost() {
        // Logs on every call, and HostManager calls this once for each URL it builds without a
        // server list.
        Logger.info("HostType", "buildType="+buildType+",debugHost="+debugHost);
        if (buildType == BuildType.debug) {
            return debugHost;
        } else if (buildType == BuildType.debugTest) {
            return debugTestHost;
        } else if (buildType == BuildType.innerRelease) {
            return innerReleaseHost;
        } else if (buildType == BuildType.release) {
            return releaseHost;
        } else if (buildType == BuildType.performance) {
            return performanceHost;
        } else {
            // Any other BuildType value, or a null buildType, falls back to the release host.
            return releaseHost;
        }
    }
}
