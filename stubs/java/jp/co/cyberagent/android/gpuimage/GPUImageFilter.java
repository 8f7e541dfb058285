package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage 1.x's GPUImageFilter: no OpenGL here, so a filter draws nothing; it is
 * only the common type the filters below share and that GPUImageView keeps.
 */
public class GPUImageFilter {
}
