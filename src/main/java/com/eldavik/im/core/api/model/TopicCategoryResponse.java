/*
 * Response listing topic categories, each with an id, a name, a title, a selected flag and two
 * icon URLs.
 */
package com.eldavik.im.core.api.model;

import java.io.Serializable;
import java.util.List;

public class TopicCategoryResponse extends ApiResponse{

	public List<TopicCategoryModel> categories;
	
	
	
	/**
	 * Serializable with a fixed serialVersionUID, so compatible field changes do not break reading
	 * back stored copies.
	 */
	public static class TopicCategoryModel extends ApiResponse implements Serializable {
		private static final long serialVersionUID = -6538015396638905267L;
		public int id;
		public String name;
		public String title;
		public boolean selected;
		public String unselected_url;
		public String selected_url;
		/**
		 *	{
		      "id": 1,
		      "name": "音乐",
		      "title": "最近在听什么",
		      "selected": false,
		      "unselected_url":"http://xxx.png"
		      "selected_url":"http://yyy.png"
		    },
		 */
	}
	
}
