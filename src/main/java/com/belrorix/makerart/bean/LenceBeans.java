package com.belrorix.makerart.bean;

/**
 * One lens flare entry of def1.json: a mask entry with its lens fields.
 */
public class LenceBeans extends PosterizeBeans {
    String Lens, LensEffect, LensOpacity;

    public void setLens(String lens) {
        Lens = lens;
    }

    public String getLensEffect() {
        return LensEffect;
    }

    public void setLensEffect(String lensEffect) {
        LensEffect = lensEffect;
    }

    public String getLensOpacity() {
        return LensOpacity;
    }

    public void setLensOpacity(String lensOpacity) {
        LensOpacity = lensOpacity;
    }
}
