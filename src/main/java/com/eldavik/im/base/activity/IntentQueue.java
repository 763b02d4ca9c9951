/*
 * Keeps a first-in, first-out list of pending intents per activity in a static map; startNext
 * launches the oldest through the IntentStarter matching the source object passed.
 */
package com.eldavik.im.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentQueue {

	private IntentQueue() {}

	/**
	 * Keys are strong references, so an activity stays reachable until destroy is called for it;
	 * create replaces any existing queue.
	 */
	private static Map<Activity, IntentQueue> queues = new HashMap<>();

	@Nullable
	public static IntentQueue get(Activity source) {
		return queues.get(source);
	}

	public static void create(Activity source) {
		queues.put(source, new IntentQueue());
	}

	public static void destroy(Activity source) {
		queues.remove(source);
	}

	private List<IntentRequest> requests = new ArrayList<>();

	public void enqueue(Intent intent) {
		addRequest(new IntentRequest(intent));
	}

	private void addRequest(IntentRequest request) {
		// Duplicates, as judged by IntentRequest.equals, are dropped.
		if (!requests.contains(request)) {
			requests.add(request);
		}
	}

	public boolean startNext(Object source) {
		boolean result = false;

		// Returns false only when the queue is empty; the request is removed before resolving the
		// starter, so an unsupported source throws and the request is lost.
		IntentRequest request = pollRequest();

		if (request != null) {
			result = true;

			IntentStarter starter = IntentStarter.resolve(source);
			if (starter != null) {
				starter.start(source, request);
			} else {
				throw new IllegalArgumentException("Source is error : " + source);
			}
		}

		return result;
	}

	@Nullable
	private IntentRequest pollRequest() {
		return (requests.size() > 0) ? requests.remove(0) : null;
	}

	public int pendingCount() {
		return requests.size();
	}
}
