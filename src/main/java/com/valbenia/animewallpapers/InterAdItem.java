/*
 * One promoted app, with its link, title, package and description; only the package can be read
 * back, and the test uses it to check which apps MoreAppList leaves out.
 */
package com.valbenia.animewallpapers;

public class InterAdItem {
	private String link;
	private String title;
	private String packageName;
	private String description;

	public void setLink(String link) {
		this.link = link;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPackage() {
		return packageName;
	}

	public void setPackage(String packageName) {
		this.packageName = packageName;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
