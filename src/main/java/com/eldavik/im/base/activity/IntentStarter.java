/*
 * Starts an IntentRequest from an Activity, a support or platform Fragment, or a plain Context;
 * resolve picks the constant from the runtime type and each constant casts its target to that
 * type.
 */
package com.eldavik.im.base.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public enum IntentStarter {

	ACTIVITY {
		@Override
		public void start(Object target, IntentRequest request) {
			Activity a = (Activity) target;
			if (request.hasRequestCode()) {
				a.startActivityForResult(request.getIntent(), request.getRequestCode());
			} else {
				a.startActivity(request.getIntent());
			}
		}
	},

	FRAGMENT_V4 {
		@Override
		public void start(Object target, IntentRequest request) {
			Fragment f = (Fragment) target;
			if (request.hasRequestCode()) {
				f.startActivityForResult(request.getIntent(), request.getRequestCode());
			} else {
				f.startActivity(request.getIntent());
			}
		}
	},

	FRAGMENT {
		@Override
		public void start(Object target, IntentRequest request) {
			android.app.Fragment f = (android.app.Fragment) target;
			if (request.hasRequestCode()) {
				f.startActivityForResult(request.getIntent(), request.getRequestCode());
			} else {
				f.startActivity(request.getIntent());
			}
		}
	},

	CONTEXT {
		// A plain Context has no startActivityForResult, so any request code is ignored here.
		@Override
		public void start(Object target, IntentRequest request) {
			((Context) target).startActivity(request.getIntent());
		}
	};

	public abstract void start(Object source, IntentRequest request);

	public static IntentStarter resolve(Object o) {
		// Activity is tested before Context because every Activity is a Context; swapping them
		// would route activities through CONTEXT and lose request codes. Any other type gives
		// null.
		return o instanceof Activity ? ACTIVITY
				: o instanceof Context ? CONTEXT
				: o instanceof Fragment ? FRAGMENT_V4
				: o instanceof android.app.Fragment ? FRAGMENT
				: null;
	}
}
