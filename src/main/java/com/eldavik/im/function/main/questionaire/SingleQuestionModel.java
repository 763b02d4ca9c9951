/*
 * Describes one question and its options as the server sends them, plus local per-option state for
 * the current answer: a selected flag and a free-text extra.
 */
package com.eldavik.im.function.main.questionaire;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class SingleQuestionModel implements NoProguardObject{
	
	public static final int SELECT_TYPE_SINGLE = 1;
	public static final int SELECT_TYPE_MUTI = 2;
	
	// 服务器返回参数，不参加混淆
	public String question; // 问题内容
	public List<OptionModel> options; // 问题的选项列表
	/**
	 * The adapter compares this with SELECT_TYPE_SINGLE; any other value makes the options toggle
	 * independently.
	 */
	public int select_type; // 选项是多选还是单选
	
	@Override
	public String toString() {
		return "SingleQuestionModel{" +
				"question='" + question + '\'' +
				", options=" + options +
				", select_type=" + select_type +
				'}';
	}
	
	public static class OptionModel implements NoProguardObject{
		// 服务器返回参数，不参加混淆
		public String option; // 选项内容
		public boolean editable; // 选项是否是可编辑的
		public int id;
		
		// 本地data，用来记录数据变换
		private boolean selected;
		private String extra;
		
		public OptionModel() {
		}
		
		/**
		 * Leaves id at 0 and the option unselected.
		 */
		public OptionModel(String option, boolean editable) {
			this.option = option;
			this.editable = editable;
		}
		
		public boolean isSelected() {
			return selected;
		}
		
		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getExtra() {
			return extra;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}
	}
}
