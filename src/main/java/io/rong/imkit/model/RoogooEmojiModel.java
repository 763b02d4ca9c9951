/*
 * Holds a bitmap with its escape string; the fields are public, so the accessors are optional.
 */
package io.rong.imkit.model;

import android.graphics.Bitmap;

public class RoogooEmojiModel {
    public Bitmap src;
    public String escape;


    public Bitmap getSrc() {
        return src;
    }

    public void setSrc(Bitmap src) {
        this.src = src;
    }



    public String getEscape() {
        return escape;
    }

    public void setEscape(String escape) {
        this.escape = escape;
    }
}
