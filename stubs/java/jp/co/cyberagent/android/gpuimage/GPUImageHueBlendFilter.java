package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage 1.x's GPUImageHueBlendFilter: no OpenGL here, so nothing is blended;
 * it keeps the bitmap from setBitmap (see GPUImageTwoInputFilter).
 */
public class GPUImageHueBlendFilter extends GPUImageTwoInputFilter {
}
