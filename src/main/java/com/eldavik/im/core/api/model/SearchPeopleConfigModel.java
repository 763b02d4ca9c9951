/*
 * Server configuration for people search: a level1_limit number, per-attribute completion weights
 * and per-attribute visibility limits. The two nested maps are fixed sets of public fields rather
 * than collections, so supporting a new attribute means adding a field here. The two maps also
 * cover different attributes: home_town, distance and city have limit entries but no weight, and
 * blood_type, height and occupation appear in both.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

public class SearchPeopleConfigModel extends CommonResponseModel {

	public float level1_limit;
	public CompletePercentagesModel complete_percentages;
	public LimitResponseModel limit;

	/**
	 * One float per profile attribute, so an attribute the response leaves out reads as Java's
	 * default 0. Names here are plural or end in _tags (songs, books, food_tags), while
	 * LimitResponseModel uses singular names (song, book, food). The two classes therefore cannot
	 * be paired by matching field names.
	 */
	public static class CompletePercentagesModel implements NoProguardObject {
		public float blood_type;
		public float songs;
		public float movies;
		public float height;
		public float sport_tags;
		public float travel_tags;
		public float occupation;
		public float life_tags;
		public float habitus;
		public float user_occupation;
		public float smoking;
		public float weight;
		public float sex_orientation;
		public float food_tags;
		public float drinking;
		public float emotional_state;
		public float books;
		public float games;
		public float school;
		public float pet_tags;
		public float company;
	}

	/**
	 * A visibility setting made of two boolean flags and a display name; a fresh instance has both
	 * flags false and cn_name null.
	 */
	public static class LimitItemModel implements NoProguardObject {
		public boolean level1;
		public boolean level2;
		public String cn_name;
	}

	/**
	 * Each field starts as its own new LimitItemModel, so a freshly built object answers
	 * limit.age.level1 with false instead of throwing. That holds unless something later assigns
	 * null to the field. No instance is shared between two fields.
	 */
	public static class LimitResponseModel implements NoProguardObject {
		// 公开度配置
		public LimitItemModel gender = new LimitItemModel();                         //性别
		public LimitItemModel age = new LimitItemModel();                            //年龄
		public LimitItemModel constellation = new LimitItemModel();                  //星座
		public LimitItemModel blood_type = new LimitItemModel();                     //血型
		public LimitItemModel height = new LimitItemModel();                         //身高
		public LimitItemModel weight = new LimitItemModel();                         //体重
		public LimitItemModel habitus = new LimitItemModel();                        //体型
		public LimitItemModel sex_orientation = new LimitItemModel();                //性取向
		public LimitItemModel emotional_state = new LimitItemModel();                //情感状态
		public LimitItemModel home_town = new LimitItemModel();                      //家乡
		public LimitItemModel smoking = new LimitItemModel();                        //吸烟
		public LimitItemModel drinking = new LimitItemModel();                       //喝酒
		public LimitItemModel fitness = new LimitItemModel();                        //健身
		public LimitItemModel test_attributes = new LimitItemModel();                //属性测试 
		public LimitItemModel distance = new LimitItemModel();                       //与你距离
		public LimitItemModel city = new LimitItemModel();                           //城市
		public LimitItemModel school_name = new LimitItemModel();                    //学校
		public LimitItemModel education_background = new LimitItemModel();           //教育背景
		public LimitItemModel company = new LimitItemModel();                        //公司
		public LimitItemModel occupation = new LimitItemModel();                     //行业
		public LimitItemModel job = new LimitItemModel();                            //工作
		public LimitItemModel movie = new LimitItemModel();                          //电影
		public LimitItemModel book = new LimitItemModel();                           //书籍
		public LimitItemModel song = new LimitItemModel();                           //音乐
		public LimitItemModel game = new LimitItemModel();                           //游戏
		public LimitItemModel life = new LimitItemModel();                           //生活
		public LimitItemModel food = new LimitItemModel();                           //饮食
		public LimitItemModel sport = new LimitItemModel();                          //运动
		public LimitItemModel travel = new LimitItemModel();                         //旅行
		public LimitItemModel pet = new LimitItemModel();                            //宠物
	}
}
