/*
 * Declares an empty class with no fields or methods.
 */
package com.eldavik.im.function.recommend;

public class RecommendPlaceholder {
}
