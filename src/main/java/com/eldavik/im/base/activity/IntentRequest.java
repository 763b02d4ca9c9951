/*
 * Immutable pair of an Intent and an optional request code, with value equality so IntentQueue can
 * detect duplicates.
 */
package com.eldavik.im.base.activity;

import android.content.Intent;

import com.eldavik.im.base.util.ObjectUtils;

public final class IntentRequest {

	private final Intent intent;
	private final int requestCode;

	IntentRequest(Intent intent) {
		// -1 marks no request code; hasRequestCode treats any negative value the same way.
		this(intent, -1);
	}

	IntentRequest(Intent intent, int requestCode) {
		if (intent == null) throw new IllegalArgumentException("intent can not be null!");

		this.intent = intent;
		this.requestCode = requestCode;
	}

	public Intent getIntent() {
		return intent;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public boolean hasRequestCode() {
		return requestCode >= 0;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields that equals compares, so equal requests hash alike.
		return ObjectUtils.hashCodeOf(intent, requestCode);
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = true;

		if (obj == this) {
			result = true;
		} else {
			if (obj instanceof IntentRequest) {
				IntentRequest r = (IntentRequest) obj;
				result = ObjectUtils.isEqual(intent, r.intent)
						&& ObjectUtils.isEqual(requestCode, r.requestCode);
			} else {
				// A non-IntentRequest falls back to Object.equals, which is false here because
				// identity was already checked.
				result = super.equals(obj);
			}
		}

		return result;
	}
}
