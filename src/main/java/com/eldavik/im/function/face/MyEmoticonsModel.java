/*
 * Response model for a user's emoticons; each Emoticon builds its image urls from a fixed base
 * plus its id, with t choosing between the still and animated forms.
 */
package com.eldavik.im.function.face;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;
import java.util.List;

public class MyEmoticonsModel extends CommonResponseModel {
	public int total_count;
	public List<Emoticon> emoticons;

	public static class Emoticon implements NoProguardObject, Serializable{
		public int id;
		public int t; //non-zero for gif
		public boolean own;

		private String getBaseUrl(){
			return "http://img.example/uploads/emoticons/";
		}

		/**
		 * With t equal to 0 the url is base plus id; otherwise it is base plus "thumb_" plus id,
		 * so id 42 ends in thumb_42.
		 */
		public String getStaticUrl(){
			String path = this.getBaseUrl();
			if(this.t == 0){
				path += this.id;
			}else{
				path += "thumb_" + this.id;
			}
			return path;
		}

		/**
		 * Returns null when t is 0, so callers must check before loading an animation.
		 */
		public String getGifUrl(){
			String path = this.getBaseUrl();
			if(this.t == 0){
				return null;
			}else{
				path +=  this.id;
			}
			return path;
		}
	}
}
