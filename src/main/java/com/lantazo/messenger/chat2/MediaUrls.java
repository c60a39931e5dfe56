/*
 * Builds media and market URLs by appending fixed handler paths to base URLs from ServerConfig or
 * StickerUtils, read anew on each call.
 */
package com.lantazo.messenger.chat2;

import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.ServerConfig;

public class MediaUrls {

	public static String getGroupContentUrl() {
		return getMarketUrl() + "GroupContentHandler/";
	}

	/**
	 * For example, id "7" and imageUrl "a.jpg" give the sticker resource base followed by
	 * "chatbg/7/a.jpg".
	 */
	public static String getChatBgUrl(String id, String imageUrl) {
		return getChatBgBaseUrl() + id + "/" + imageUrl;
	}

	public static String getMarketUrl() {
		return ServerConfig.getImageBaseUrl() + "ringmarket/";
	}

	public static String getCdnUrl() {
		return ServerConfig.getImageResourceBaseUrl();
	}

	/**
	 * Returns the same base as getCdnUrl.
	 */
	public static String getFallbackCdnUrl() {
		return ServerConfig.getImageResourceBaseUrl();
	}

	public static String getChatBgBaseUrl() {
		return ServerConfig.getStickerMarketResourceUrl() + "chatbg/";
	}

	public static String getChatImageUrl() {
		return getMarketUrl() + "ChatImageHandler";
	}

	/**
	 * The Mp3, Mp4 and default background handlers all append the same query string "?pf=2,v=144".
	 */
	public static String getMp3Url() {
		return getMarketUrl() + "Mp3Handler" + "?pf=2,v=144";
	}

	public static String getMp4Url() {
		return getMarketUrl() + "Mp4Handler" + "?pf=2,v=144";
	}

	public static String getDefaultChatBgUrl() {
		return StickerUtils.getRingMarketPath() + "ChatBgHandler" + "?pf=2,v=144";
	}

}
