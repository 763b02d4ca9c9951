/*
 * Compares and validates dot-separated numeric version strings.
 */
package com.eldavik.im.core.util;

import android.util.Pair;

public class VersionUtils {
  /**
   * Gives the difference at the first differing segment with its index, e.g. "1.2.3" against "1.5"
   * gives (-3, 1); for a prefix, "1.2" against "1.2.0" gives (-1, 2).
   */
  public static Pair<Integer, Integer> compareVersions(String version1, String version2) {
    String[] segments1 = version1.split("\\.");
    String[] segments2 = version2.split("\\.");

    for (int i = 0; i < segments1.length && i < segments2.length; i++) {
      int subversion1 = Integer.parseInt(segments1[i]);
      int subversion2 = Integer.parseInt(segments2[i]);

      if (subversion1 != subversion2) {
        return new Pair<>(subversion1 - subversion2, i);
      }
    }

    if (segments1.length == segments2.length) {
      return new Pair<>(0, segments1.length);
    }

    return new Pair<>(segments1.length - segments2.length, Math.min(segments1.length, segments2.length));
  }

  /**
   * split drops trailing empty strings, so "1.2." passes while "1..2" fails.
   */
  public static boolean isValidVersion(String version) {
    String[] segments = version.split("\\.");
    try {
      for (String segment : segments) {
        Integer.parseInt(segment);
      }
    } catch (NumberFormatException e) {
      return false;
    }
    return true;
  }
}
