/*
 * Holds a registration step with a mutable map of named string values; the no-argument constructor
 * leaves the step null, and getData returns the live map, not a copy.
 */
package com.eldavik.im.function.welcome.login;

import java.util.HashMap;
import java.util.Map;

public class RegisterState {
	RegisterStep step;
	Map<String, String> data;

	public RegisterState() {
		this(null);
	}

	public RegisterState(RegisterStep step) {
		this.step = step;
		data = new HashMap<>();
	}

	public RegisterStep getStep() {
		return step;
	}

	public void putData(String name, String value) {
		data.put(name, value);
	}

	public Map<String, String> getData() {
		return data;
	}
}
