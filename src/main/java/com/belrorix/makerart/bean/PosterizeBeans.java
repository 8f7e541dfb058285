/*
 * Mask fields are stored as plain strings and set one at a time; LenceBeans extends this class and
 * adds its lens fields.
 */
package com.belrorix.makerart.bean;

/**
 * One gradient mask entry of def.json.
 */
public class PosterizeBeans {
    /**
     * The gradient tests write GrayScale as "OFF" and Effect as names such as "Color"; Opacity 40
     * yields a mask alpha of 102.
     */
    String MaskName, GrayScale, Effect, Opacity;

    public void setMaskName(String maskName) {
        MaskName = maskName;
    }

    public String getGrayScale() {
        return GrayScale;
    }

    public void setGrayScale(String grayScale) {
        GrayScale = grayScale;
    }

    public String getEffect() {
        return Effect;
    }

    public void setEffect(String effect) {
        Effect = effect;
    }

    public String getOpacity() {
        return Opacity;
    }

    public void setOpacity(String opacity) {
        Opacity = opacity;
    }
}
