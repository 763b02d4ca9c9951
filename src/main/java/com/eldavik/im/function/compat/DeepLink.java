package com.eldavik.im.function.compat;

/**
 * DeepLink 路径解析
 */
public class DeepLink {

	public DeepLink(String p) {
		// The prefix is cut off, leaving only the path; other strings, and null, are kept as given.
		if (p != null && p.startsWith("eldavik://")) {
			path = p.substring("eldavik://".length());
		} else {
			path = p;
		}
	}

	private String path;
	private Object data;
	private boolean flag;

	public void setData(Object data) {
		this.data = data;
	}

	public String getPath() {
		return path;
	}

	public Object getData() {
		return data;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
