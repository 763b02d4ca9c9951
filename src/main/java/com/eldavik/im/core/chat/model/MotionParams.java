/*
 * Mutable holder of public motion values: coordinates, a scale limit and frame counters. maxScale
 * starts at 100, every other field at zero or false.
 */
package com.eldavik.im.core.chat.model;

public class MotionParams {
    public float maxScale = 100;
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public float offsetX;
    public float offsetY;
    public boolean animated;
    public int frameDelay;
    public int frameCount;
    public int frameIndex;

}
