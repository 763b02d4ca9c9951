/*
 * Holds a three-part numeric version and orders versions by their first differing part.
 */
package com.eldavik.im.core.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class Version implements Comparable {
  int[] parts = new int[3];

  @Override
  public int compareTo(@NonNull Object another) {
    return compareParts((Version) another);
  }

  Version(int a, int b, int c) {
    parts[0] = a;
    parts[1] = b;
    parts[2] = c;
  }

  /**
   * Only the sign matters: 1.2.3 against 1.4.0 gives 2 - 4 = -2.
   */
  public int compareParts(@NonNull Version other) {
    int result = 0;
    for (int i = 0; i < parts.length; i++) {
      if (parts[i] != other.parts[i]) {
        result = parts[i] - other.parts[i];
        break;
      }
    }
    return result;
  }

  /**
   * Segments past the third are ignored; null, empty, fewer than three segments or one such as
   * "3-beta" all give 0.0.0.
   */
  public static Version parse(String string) {
    if (!TextUtils.isEmpty(string)) {
      try {
        String[] segments = string.split("\\.");
        return new Version(Integer.valueOf(segments[0]), Integer.valueOf(segments[1]), Integer.valueOf(segments[2]));
      } catch (Exception ignore) {
      }
    }

    return new Version(0, 0, 0);
  }
}
