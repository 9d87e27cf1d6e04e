/*
 * Holds one image's links, its pixel size and its type and file name, which are both taken from
 * url; DBHelper.insertLink stores one row per item.
 */
package com.valbenia.animewallpapers;

public class ImageItem {
	private String url;
	private String urlThumb;
	private String urlDetail;
	private int width;
	private int height;
	private String typeImage;
	private String name;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlThumb() {
		return urlThumb;
	}

	public void setUrlThumb(String urlThumb) {
		this.urlThumb = urlThumb;
	}

	public String getUrlDetail() {
		return urlDetail;
	}

	public void setUrlDetail(String urlDetail) {
		this.urlDetail = urlDetail;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getTypeImage() {
		return typeImage;
	}

	// The extension of url, after its last '.'
	public void setTypeImage() {
		this.typeImage = url.substring(url.lastIndexOf(".") + 1);
	}

	public String getName() {
		return name;
	}

	// The file name of url, after its last '/'
	public void setName() {
		// With no '/' in url the whole url becomes the name, and a url that ends in '/' gives an
		// empty name.
		this.name = url.substring(url.lastIndexOf("/") + 1);
	}
}
