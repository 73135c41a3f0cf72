package com.bravitix.washingtondctransitapp.model.bean;

/**
 * One row of the navigation drawer. background and textColor are colour values, not resource
 * ids.
 */
public class NavigationItem {
    private String name;
    private int imageId;
    private int background;
    private int textColor;

    public NavigationItem(String name, int imageId, int background, int textColor) {
        this.name = name;
        this.imageId = imageId;
        this.background = background;
        this.textColor = textColor;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }

    public int getBackground() {
        return background;
    }

    public int getTextColor() {
        return textColor;
    }
}
