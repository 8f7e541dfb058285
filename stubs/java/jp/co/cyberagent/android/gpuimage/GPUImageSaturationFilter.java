package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage 1.x's GPUImageSaturationFilter: no OpenGL here; it keeps its saturation
 * (1.0 leaves colours as they are, 0.0 is grey).
 */
public class GPUImageSaturationFilter extends GPUImageFilter {

    private float saturation;

    public GPUImageSaturationFilter() {
        this(1.0f);
    }

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getSaturation() {
        return saturation;
    }
}
