/*
 * Caches a Douban subject's id, image and title in Realm. Because it implements DoubanSubject, it
 * can be passed back wherever a subject is expected. The copy constructor reads the three values
 * from any DoubanSubject.
 */
package com.eldavik.im.db;

import com.eldavik.im.core.network.douban.model.DoubanSubject;

import io.realm.RealmObject;

public class RealmDoubanInfo extends RealmObject implements DoubanSubject {

	private String id;
	private String image;
	private String title;

	public RealmDoubanInfo() {

	}

	public RealmDoubanInfo(DoubanSubject movie) {
		this(movie.getId(), movie.getImage(), movie.getTitle());
	}

	/**
	 * A new instance is unmanaged, so writing the fields directly only holds the values until the
	 * object is copied into a Realm.
	 */
	public RealmDoubanInfo(String id, String image, String title) {
		this.id = id;
		this.image = image;
		this.title = title;
	}

	@Override
	public String getId() {
		return realmGet$id();
	}

	public void setId(String id) {
		realmSet$id(id);
	}

	@Override
	public String getImage() {
		return realmGet$image();
	}

	public void setImage(String image) {
		realmSet$image(image);
	}

	@Override
	public String getTitle() {
		return realmGet$title();
	}

	public void setTitle(String title) {
		realmSet$title(title);
	}

	public String realmGet$id() {
		return id;
	}

	public String realmGet$image() {
		return image;
	}

	public String realmGet$title() {
		return title;
	}

	public void realmSet$id(String id) {
		this.id = id;
	}

	public void realmSet$image(String image) {
		this.image = image;
	}

	public void realmSet$title(String title) {
		this.title = title;
	}

}
