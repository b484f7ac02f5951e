/*
 * Holds one album folder's name, image count and cover image path, as read by FolderAdapter.
 */
package com.briravo.model;

/**
 * 相册目录
 */
public class ImageFolder {

	int count;
	String coverPath;
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

}
