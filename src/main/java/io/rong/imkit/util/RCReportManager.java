/*
 * Forwards usage reports to one host-supplied delegate through a process-wide singleton. Callers
 * pass a type string, usually one of the constants here, and a parameter map. Until setDelegate is
 * called, or after it is called with null, report() does nothing.
 */
package io.rong.imkit.util;

import java.util.HashMap;

public class RCReportManager {
  private static RCReportManager sSingleton;
  private static byte[] lock = new byte[0];
  private Delegate mDelegate;


  public static final String REPORT_TYPE_USE_DURATION = "use_duration";
  public static final String REPORT_TYPE_BIND_DCHANNEL = "bind_dchannel";
  public static final String REPORT_TYPE_OBJECT_COUNT = "object_count";
  public static final String REPORT_TYPE_DURATION = "duration";

  /**
   * type = count
   */
  public static final String REPORT_TYPE_COUNT = "count";
  /**
   * Has the same value as REPORT_TYPE_COUNT, so a delegate receives identical types for both and
   * cannot tell them apart.
   */
  public static final String REPORT_TYPE_USE_COUNT = "count";
  public static final String REPORT_TYPE_OPTION_COUNT = "option_count";

  public interface Delegate {
    void report(String type, HashMap<String, Object> params);
  }

  /**
   * Creates the instance lazily, rechecking inside the lock so that concurrent first calls build
   * only one.
   */
  public static RCReportManager getInstance() {
    if (sSingleton == null) {
      synchronized (lock) {
        if (sSingleton == null) {
          sSingleton = new RCReportManager();
        }
      }
    }
    return sSingleton;
  }

  public void setDelegate(Delegate delegate) {
    mDelegate = delegate;
  }

  /**
   * Passes type and params through unchanged. The map is handed over as is, so later changes by
   * the caller are visible to the delegate.
   */
  public void report(String type, HashMap<String, Object> params) {
    if (mDelegate != null) {
      mDelegate.report(type, params);
    }
  }
}
