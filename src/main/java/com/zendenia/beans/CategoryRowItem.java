package com.zendenia.beans;

/**
 * One category row: an icon and the category's title. toString gives the title, which the
 * category screens compare with the menu's component types.
 */
public class CategoryRowItem {

    private int imageId;
    private String itemTitle;

    public CategoryRowItem(int imageId, String itemTitle) {
        this.imageId = imageId;
        this.itemTitle = itemTitle;
    }

    public int getImageId() {
        return imageId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    @Override
    public String toString() {
        return itemTitle;
    }
}
