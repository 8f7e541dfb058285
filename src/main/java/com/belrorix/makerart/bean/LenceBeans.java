package com.belrorix.makerart.bean;

/**
 * One lens flare entry of def1.json.
 */
public class LenceBeans {
    String MaskName, GrayScale, Effect, Opacity, Lens, LensEffect, LensOpacity;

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

    public void setLens(String lens) {
        Lens = lens;
    }

    public String getLensEffect() {
        return LensEffect;
    }

    public void setLensEffect(String lensEffect) {
        LensEffect = lensEffect;
    }

    public void setLensOpacity(String lensOpacity) {
        LensOpacity = lensOpacity;
    }
}
