/*
 * Callbacks reporting whether a category request succeeded or failed, passing the response and the
 * category id.
 */
package com.lantazo.stickermarket.listener;

import com.lantazo.stickermarket.utils.ApiResponse;

public interface CategoryResultListener {
    public void onSuccess(ApiResponse result, int categoryId);
    public void onFailure(ApiResponse result, int categoryId);
}
