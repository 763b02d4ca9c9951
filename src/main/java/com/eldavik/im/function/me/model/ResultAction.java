/*
 * Two result kinds, toast or dialog; each constant carries a mutable label shared app-wide.
 */
package com.eldavik.im.function.me.model;

public enum ResultAction {
  ShowToast(),
  ShowDialog();

  public String label;
}
