/*
 * Data holder for what is known about a URL source: several URL forms, title, description, site
 * name, image list and extra key/value data, with success and isNull flags. The constructor sets
 * every string to "", creates empty collections and a two-slot urlData array, and starts with
 * success false and isNull true, so the getters return non-null values until a setter passes null.
 */
package com.lantazo.urlsource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UrlSourceContent {
	
	private boolean success;
	private String requestUrl;
	private String siteName;
	private String title;
	private String description;
	private String mainUrl;
	private String url;
	private String finalUrl;
	private String canonicalUrl;
    private int sourceType;
	private HashMap<String, String> extraData;
	private List<String> images;
    private String[] urlData;
	private boolean isNull;
	
	private int pendingCount;
	private boolean loading;

	public UrlSourceContent() {
		this.success = false;
		this.siteName = "";
		this.requestUrl = "";
		this.title = "";
		this.description = "";
		this.url = "";
		this.mainUrl = "";
		this.finalUrl = "";
		this.sourceType = 0;
		this.canonicalUrl = "";
		this.extraData = new HashMap<String, String>();
		this.images = new ArrayList<String>();
		// Both urlData entries stay null until filled, so toString prints them as [null, null].
		this.urlData = new String[2];
		this.isNull = true;		
		this.pendingCount = 0;
		this.loading = false;
	}

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getRequestUrl() {
		return requestUrl;
	}
	
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl; 
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}
	
	public void setMainUrl(String mainUrl) {
		this.mainUrl = mainUrl;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getFinalUrl() {
		return finalUrl;
	}
	
	public void setFinalUrl(String finalUrl) {
		this.finalUrl = finalUrl;
	}
	
	public void setCanonicalUrl(String url) {
		this.canonicalUrl = url;
	}

	/**
	 * Stores the caller's map itself, so later changes to it are visible through this object.
	 */
	public void setExtraData(HashMap<String, String> metaData) {
		this.extraData = metaData;
	}

	public List<String> getImages() {
		return images;
	}
	
	/**
	 * Stores the caller's list itself, so later changes to it show through getImages.
	 */
	public void setImages(List<String> images) {
		this.images = images;
	}

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

	/**
	 * isNull starts true and changes only through setNull; success is set separately and does not
	 * follow it.
	 */
	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public boolean isNull() {
		return isNull;
	}

	/**
	 * requestUrl, siteName, sourceType, extraData and the loading state are left out of the
	 * string.
	 */
	@Override
	public String toString() {
		return "UrlSourceContent [success=" + success
				+ " , title="
				+ title + " , description=" + description
				+ " , mainUrl=" + mainUrl + " , url="
				+ url + " , finalUrl=" + finalUrl
				+ " , cannonicalUrl=" + canonicalUrl
				+ " , images=" + images
				+ " , urlData=" + Arrays.toString(urlData)
				+ " , isNull=" + isNull + "]";
	}
}
