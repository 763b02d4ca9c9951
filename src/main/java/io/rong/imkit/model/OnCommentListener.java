/*
 * Host callbacks that supply an existing rate and name, and receive a submitted rating.
 */
package io.rong.imkit.model;

public interface OnCommentListener {

    public int onGetRate();

    public String onGetRateName();

    public boolean onStart();

    public void onCommentClick(int rate, String content);

}
