/*
 * Plain response model carrying the user's settings: wanted gender, sound and vibration flags,
 * fitness and distance limits, contact blocking state and a test-group number.
 */
package com.eldavik.im.function.me.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

public class MyConfigModel extends CommonResponseModel implements NoProguardObject {

  public int want_gender;
  public boolean voice;
  public boolean vibration;
  public boolean hide_online_status;
  public boolean already_modified_gender;
  public int fitness_max;
  public int fitness_min;
  public long distance;
  public boolean block_contacts_status;
  public long last_block_contacts_timestamp;
  /**
   * Starts true on construction, while the other booleans start false.
   */
  public boolean search_by_pid = true;

  public int ab_test;

}
