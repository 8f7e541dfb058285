package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GPUImage 1.x's GPUImageFilterGroup: no OpenGL here; it keeps its filters in the
 * order they were given.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    private List<GPUImageFilter> filters;

    public GPUImageFilterGroup() {
        filters = new ArrayList<GPUImageFilter>();
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = new ArrayList<GPUImageFilter>(filters);
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }
}
