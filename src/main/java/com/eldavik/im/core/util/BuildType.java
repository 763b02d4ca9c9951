/*
 * Lists the build variants as plain constants with no values or behavior.
 */
package com.eldavik.im.core.util;

public enum BuildType {
  release, debug, debugTest, innerRelease, performance
}
