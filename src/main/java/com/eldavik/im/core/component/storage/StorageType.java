/*
 * Named storage folders, each tied to a StorageLocation. The relative path is the location's
 * directory followed by the type's own name, such as cache/temp for TEMP or files/miniapp for
 * MINIAPP. Names are checked in the constructor, so a null, empty or slash-containing name fails
 * as soon as the enum class is initialised.
 */
package com.eldavik.im.core.component.storage;

public enum StorageType {
	TEMP(StorageLocation.CACHE, "temp"),

	MAP(StorageLocation.FILES, "map"),

	ANIM(StorageLocation.FILES, "anim"),

	MINIAPP(StorageLocation.PRIVATE, "miniapp"),

	PUBLIC(StorageLocation.PUBLIC, "public"),
	PRIVATE(StorageLocation.PRIVATE, "private"),
	;

	StorageLocation location;
	String dirName;

	StorageType(StorageLocation location, String dirName) {
		validateName(dirName);
		this.location = location;
		this.dirName = dirName;
	}

	public StorageLocation getLocation() {
		return location;
	}

	public String getRelativePath() {
		return location.getDirName() + "/" + dirName;
	}

	private void validateName(String name) {
		if (name == null) {
			throw new IllegalArgumentException("TileDir name is null");
		}
		if (name.equals("")) {
			throw new IllegalArgumentException("TileDir name is empty string");
		}
		if (name.contains("/")) {
			throw new IllegalArgumentException("TileDir name contains path separator: " + name);
		}
	}
}
