/*
 * Holds the server reply saying whether a questionnaire is needed, together with its contents in a
 * TextModel that the dialog displays.
 */
package com.eldavik.im.function.main.questionaire;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class QuestionnaireResponseModel extends CommonResponseModel {
	/**
	 * 60 * 1000 gives 60000, a delay constant for showing the dialog.
	 */
	public static final long SHOW_DIALOG_DELAY = 60 * 1000;
	
	// 服务器传回的参数，不做混淆
	public boolean need;
	/**
	 * The questionnaire to display; the dialog reads its title, closeable flag, toast text and
	 * questions.
	 */
	public TextModel test;
	
	@Override
	public String toString() {
		return "QuestionnaireResponseModel{" +
				"need=" + need +
				", test=" + test +
				'}';
	}
	
	// 每套问卷包含的问题内容
	public static class TextModel implements NoProguardObject {
		public List<SingleQuestionModel> questions;
		public String title;
		public boolean closeable;
		public String toast;
		
		@Override
		public String toString() {
			return "TextModel{" +
					"questions=" + questions +
					", title='" + title + '\'' +
					", closeable=" + closeable +
					", toast='" + toast + '\'' +
					'}';
		}
	}
}
