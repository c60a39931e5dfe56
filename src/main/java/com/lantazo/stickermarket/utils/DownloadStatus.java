package com.lantazo.stickermarket.utils;

/**
 * Download state of a sticker category. toString() gives the label that the buttons show; the
 * same label is what the preferences store under the category id.
 */
public enum DownloadStatus {
	NOT_DOWNLOAD("Download"),
	IN_PROGRESS("Downloading"),
	COMPLETE("Downloaded");

	private final String label;

	DownloadStatus(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
