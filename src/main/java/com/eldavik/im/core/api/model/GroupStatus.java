package com.eldavik.im.core.api.model;

/**
 * 小组状态
 * 
 */
public enum GroupStatus {

	NONE(""),
	OPEN("open"), //招募等待匹配中，活动可加入
	FIRST_MATCH("first_match"), //第一轮匹配过 - 算法调整～
	FIRST_NOTIFY("first_notify"), //第一轮匹配过 - 已发信
	SECOND_MATCH("second_match"), //第二轮匹配过 - 算法调整～
	SECOND_NOTIFY("second_notify"), //第二轮匹配过 - 已发信
	STARTED("started"), // 活动中，不可加入
	ENDED("ended"), // 活动已了
	GROUP_CLOSED("group_closed");// 招募关闭 - 无事可做

	private final String value;

	GroupStatus(String v) {
		value = v;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Any unknown string, including null, maps to NONE and never throws, because the loop calls
	 * equals on the constant's value.
	 */
	public static GroupStatus fromValue(String v) {
		for (GroupStatus c : GroupStatus.values()) {
			if (c.getValue().equals(v)) {
				return c;
			}
		}
		return NONE;
	}
}
