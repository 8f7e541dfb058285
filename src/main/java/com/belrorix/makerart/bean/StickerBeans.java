/*
 * Holds a sticker name together with its images string, each read and written through its own
 * getter and setter.
 */
package com.belrorix.makerart.bean;

public class StickerBeans {
    String Sticker, Images;

    public String getSticker() {
        return Sticker;
    }

    public void setSticker(String sticker) {
        Sticker = sticker;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }
}
