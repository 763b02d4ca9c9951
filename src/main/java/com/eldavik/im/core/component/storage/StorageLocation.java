/*
 * Storage areas a StorageType can live in, each mapped to the first directory segment of its
 * relative path. PUBLIC and PRIVATE also use "files" but are resolved under different roots by
 * StorageManager.
 */
package com.eldavik.im.core.component.storage;

public enum StorageLocation {
	FILES("files"),
	CACHE("cache"),

	PUBLIC("files"),
	PRIVATE("files"),

	;

	String dirName;

	StorageLocation(String dirName) {
		this.dirName = dirName;
	}

	public String getDirName() {
		return dirName;
	}
}
