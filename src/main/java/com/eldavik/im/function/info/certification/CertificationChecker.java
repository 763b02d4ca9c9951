/*
 * Contract that decides whether a certification item holds user data and whether it may be
 * switched on.
 */
package com.eldavik.im.function.info.certification;

public interface CertificationChecker {
    boolean isFilled(CertificationItem item);
    boolean isEnabled(CertificationItem item);
}
