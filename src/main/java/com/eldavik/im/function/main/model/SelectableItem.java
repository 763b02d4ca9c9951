/*
 * Holds a text label and a checked flag; only the flag can be changed through its methods.
 */
package com.eldavik.im.function.main.model;

public class SelectableItem {

  private String label;

  private boolean checked;

  public String getLabel() {
    return label;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }
}
