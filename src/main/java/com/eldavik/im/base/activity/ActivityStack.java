/*
 * Tracks live activities in a static stack of weak references, so being listed never keeps a
 * finished activity in memory; push and remove bracket each activity's life.
 */
package com.eldavik.im.base.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

public final class ActivityStack {
	private static Stack<WeakReference<Activity>> activities = new Stack<>();

	public static void remove(Activity activity) {
		if (activity == null) return;

		int size = activities.size();
		int i = 0;
		// Cleared references are pruned while scanning; after a removal the index stays put
		// because later items shift left.
		while (i < size) {
			WeakReference<Activity> aRef = activities.get(i);
			Activity stacked = aRef.get();
			if (stacked == null) {
				// drop references whose activity was already collected
				activities.remove(aRef);
				--size;
			} else if (stacked == activity) {
				activities.remove(aRef);
				return;
			} else {
				++i;
			}
		}
	}

	public static void push(Activity activity) {
		activities.add(new WeakReference<>(activity));
	}

	public static Activity top() {
		Activity result = null;
		try {
			// peek throws on an empty stack; the catch turns that, like a cleared reference, into
			// null.
			WeakReference<Activity> aRef = activities.peek();
			if (aRef != null) {
				result = aRef.get();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static void finishAll() {
		try {
			// Entries are not removed here; each one leaves when its activity calls remove.
			for (WeakReference<Activity> ref : activities) {
				Activity a = ref != null ? ref.get() : null;
				if (a != null) a.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
