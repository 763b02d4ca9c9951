/*
 * Response model holding a list of keyed result items and a saying string, serializable so it can
 * be passed whole. Equality is defined on the item list alone.
 */
package com.eldavik.im.function.me.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;
import java.util.List;

public class KTESResultModel extends CommonResponseModel implements Serializable{


  public List<ResultItem> user_psy;
  public String saying;

  public static class ResultItem implements NoProguardObject, Serializable {
    public String key;
    public float value;
    public String top;
    public String bottom;
    public float other_value;

    @Override
    public boolean equals(Object obj) {
      // Compares key, value, top and bottom only; other_value is ignored. A null key, top or
      // bottom on this item throws NullPointerException.
      return (obj != null && (obj instanceof ResultItem))
        && (key.equals(((ResultItem) obj).key) && value == ((ResultItem) obj).value)
        && (top.equals(((ResultItem) obj).top) && bottom.equals(((ResultItem) obj).bottom));
    }
  }

  @Override
  public boolean equals(Object obj) {
    // Delegates to List.equals, which compares the items pairwise through ResultItem.equals;
    // saying is ignored, and a null user_psy on this object throws.
    return obj != null && (obj instanceof KTESResultModel)
      && user_psy.equals(((KTESResultModel) obj).user_psy);
  }
}
