/*
 * Callback that receives one sticker category together with the full list of loaded categories.
 */
package com.lantazo.stickermarket.listener;

import com.lantazo.stickermarket.utils.StickerCategory;

import java.util.ArrayList;

public interface CategoryListListener {
    public void onCategoriesLoaded(StickerCategory category, ArrayList<StickerCategory> allCategoryList);
}
