/*
 * Holds the device token with two flags. verified makes verifyDevice skip all work, and pending
 * marks a token that has been received and only needs the login check. Only package-level methods
 * change this state; the setters stay private.
 */
package com.eldavik.im.core.component.security;

import com.eldavik.im.base.log.Logger;

public final class SecurityInfo {
	private String token;
	private boolean verified;
	private boolean pending;

	SecurityInfo() {

	}

	public String getToken() {
		return token;
	}

	private void setToken(String token) {
		this.token = token;
	}

	/**
	 * Keeps the current token and marks it verified, so further verifyDevice calls return early
	 * while a service-info request is in flight.
	 */
	void restoreToken() {
		setToken(token);
		setVerified(true);
	}

	/**
	 * A new token starts unverified and pending.
	 */
	void updateToken(String token) {
		Logger.debug("SecurityInfo", "token updated");
		setVerified(false);
		setToken(token);
		setPending(true);
	}

	void invalidate() {
		setVerified(false);
		setPending(false);
	}

	/**
	 * Clears pending only while the token is unverified, so a verified token is left as it is.
	 */
	void revokeIfUnverified() {
		if(!isVerified()) {
			setPending(false);
		}
	}

	public boolean isVerified() {
		return verified;
	}

	private void setVerified(boolean verified) {
		this.verified = verified;
	}

	public boolean isPending() {
		return pending;
	}

	private void setPending(boolean pending) {
		this.pending = pending;
	}
}
