/*
 * Callbacks signalling when a task starts and each later progress update with its success flag.
 */
package com.lantazo.stickermarket.listener;

import com.lantazo.stickermarket.utils.ApiResponse;

public interface ProgressListener {
	public void onStart(ApiResponse task);

	public void onProgress(ApiResponse task, int progress, boolean success);
}
