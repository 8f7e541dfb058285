package com.belrorix.makerart.bean;

/**
 * One drawable of the photo editor's image lists.
 */
public class Data_Model {
    int image;

    public Data_Model(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
