package com.belrorix.makerart.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children show only where the mask given to setMask is opaque. With no mask
 * it draws like a plain FrameLayout.
 */
public class MaskableFrameLayout extends FrameLayout {

    private Drawable mask;
    private Paint maskPaint;

    public MaskableFrameLayout(Context context) {
        super(context);
        init();
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable drawable) {
        mask = drawable;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // children go to an offscreen layer; the mask, drawn in a second layer, keeps them where
        // it is opaque when that layer is put back with DST_IN
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint, Canvas.ALL_SAVE_FLAG);
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        canvas.restoreToCount(count);
    }
}
