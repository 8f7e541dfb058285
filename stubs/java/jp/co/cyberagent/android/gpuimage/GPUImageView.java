package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for GPUImage 1.x's GPUImageView: no OpenGL here. It shows the image from setImage
 * unfiltered, keeps the filter from setFilter, and capture() returns a copy of the image.
 */
public class GPUImageView extends FrameLayout {

    private ImageView imageView;
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        super(context);
        init(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public Bitmap getImage() {
        return image;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    /**
     * A copy of the image. The real view waits here for its GL rendering, hence the exception.
     */
    public Bitmap capture() throws InterruptedException {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
