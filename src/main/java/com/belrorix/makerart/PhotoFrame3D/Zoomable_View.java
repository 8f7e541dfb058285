package com.belrorix.makerart.PhotoFrame3D;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Editor area of the 3D and 2D editors: a pinch scales the layers it holds and a drag moves them.
 * A touch reaches it only when no layer takes it, i.e. while the DrawingView's enablezoom is off.
 */
public class Zoomable_View extends RelativeLayout {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 5f;

    public float scale = 1;
    public float dx, dy;
    /**
     * Finger position minus the offset at the start of a drag.
     */
    public float startX, startY;
    /**
     * Set by the editors next to the DrawingView's flag; the touches this view gets are decided
     * by the DrawingView, so it is not read here.
     */
    public boolean enablezoom;

    private ScaleGestureDetector scaleDetector;

    public Zoomable_View(Context context) {
        super(context);
        init(context);
    }

    public Zoomable_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(MIN_ZOOM, Math.min(scale * detector.getScaleFactor(), MAX_ZOOM));
                applyScaleAndTranslation();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX() - dx;
                startY = event.getY() - dy;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    dx = event.getX() - startX;
                    dy = event.getY() - startY;
                    applyScaleAndTranslation();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on dragging from where it is
                int index = event.getActionIndex() == 0 ? 1 : 0;
                startX = event.getX(index) - dx;
                startY = event.getY(index) - dy;
                break;
        }
        return true;
    }

    /**
     * Scales every layer about the centre of this view and moves it by dx, dy.
     */
    public void applyScaleAndTranslation() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(getWidth() / 2f - child.getLeft());
            child.setPivotY(getHeight() / 2f - child.getTop());
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(dx);
            child.setTranslationY(dy);
        }
    }
}
