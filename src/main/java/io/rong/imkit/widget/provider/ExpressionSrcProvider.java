/*
 * Abstract base for emoji sources: subclasses fill the shared pages list, one list of emoji models
 * per page, and return it from getData.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.RoogooEmojiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情Provider的基类。
 * <p/>
 * 所有关于表情的Provider都需要继承此基类。
 */
public abstract class ExpressionSrcProvider {

	protected List<ArrayList<RoogooEmojiModel>> pages;

	public ExpressionSrcProvider() {

		pages = new ArrayList<ArrayList<RoogooEmojiModel>>();

	}

	/**
	 * 初始化表情数据。
	 *
	 * @return 表情数据。
	 */
	public abstract List<ArrayList<RoogooEmojiModel>> getData();
}
