/*
 * Checks URL building on the default verify host and on a business host list set in the test,
 * rotation through that list, and that a saved server list is read back by a new instance.
 */
package com.eldavik.im.core.network;

import static org.junit.Assert.assertEquals;

import com.eldavik.im.core.support.PreferenceHelper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostManagerTest {

    @Test
    public void buildsUrlsOnTheHostListAndRotatesThroughIt() {
        // Preferences are set up before any HostManager exists, because the saved list must
        // outlive the first instance.
        PreferenceHelper.getDefault().init(RuntimeEnvironment.getApplication());
        HostManager hosts = new HostManager();
        assertEquals(HostType.VERIFY_HOST.getHost() + "/api/v1/x", hosts.buildUrl(HostType.VERIFY_HOST, "/api/v1/x", false));

        hosts.setHostList(HostType.BUSINESS_HOST, Arrays.asList("http://127.0.0.1:1/", "http://127.0.0.1:2"));
        // One slash joins host and path whether the host ends with one or the path starts with
        // one.
        assertEquals("http://127.0.0.1:1/a", hosts.buildUrl(HostType.BUSINESS_HOST, "/a", false));
        // true moves to the next host before building: after host 1, this call gives 2 and the
        // next gives 1 again, so rotation wraps at the end of the list.
        assertEquals("http://127.0.0.1:2/a", hosts.buildUrl(HostType.BUSINESS_HOST, "a", true));
        assertEquals("http://127.0.0.1:1/a", hosts.buildUrl(HostType.BUSINESS_HOST, "a", true));

        hosts.saveServerList(Collections.singletonList("http://127.0.0.1:3"));
        assertEquals(Collections.singletonList("http://127.0.0.1:3"), new HostManager().getCachedServiceList());
    }
}
