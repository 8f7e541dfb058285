package com.belrorix.makerart.multiTouchLib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and scales and rotates it with two. Finger positions
 * are taken in the parent's coordinates, so moving the view does not change what the next
 * event reports.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private int activePointerId = -1;
    private float prevX, prevY;
    private float prevDistance, prevAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                setPrevPoint(view, event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                setPrevPair(view, event, 0, 1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float[] p0 = toParent(view, event, 0);
                    float[] p1 = toParent(view, event, 1);
                    float distance = distance(p0, p1);
                    float angle = angle(p0, p1);
                    if (prevDistance > 0) {
                        float scale = view.getScaleX() * distance / prevDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    view.setRotation(view.getRotation() + angle - prevAngle);
                    prevDistance = distance;
                    prevAngle = angle;
                } else {
                    int index = event.findPointerIndex(activePointerId);
                    if (index < 0) {
                        break;
                    }
                    float[] p = toParent(view, event, index);
                    view.setTranslationX(view.getTranslationX() + p[0] - prevX);
                    view.setTranslationY(view.getTranslationY() + p[1] - prevY);
                    prevX = p[0];
                    prevY = p[1];
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Carry on with a finger that stays down, from where it is now.
                int up = event.getActionIndex();
                int stay = up == 0 ? 1 : 0;
                activePointerId = event.getPointerId(stay);
                setPrevPoint(view, event, stay);
                if (event.getPointerCount() > 2) {
                    // The first two fingers other than the lifted one make the next pair.
                    int first = up == 0 ? 1 : 0;
                    int second = up <= 1 ? 2 : 1;
                    setPrevPair(view, event, first, second);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }
        return true;
    }

    private void setPrevPoint(View view, MotionEvent event, int index) {
        float[] p = toParent(view, event, index);
        prevX = p[0];
        prevY = p[1];
    }

    private void setPrevPair(View view, MotionEvent event, int index0, int index1) {
        float[] p0 = toParent(view, event, index0);
        float[] p1 = toParent(view, event, index1);
        prevDistance = distance(p0, p1);
        prevAngle = angle(p0, p1);
    }

    /**
     * The pointer's position in the parent: the view's own coordinates through its matrix
     * (translation, scale, rotation), then offset by its position.
     */
    private static float[] toParent(View view, MotionEvent event, int index) {
        float[] p = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(p);
        p[0] += view.getLeft();
        p[1] += view.getTop();
        return p;
    }

    private static float distance(float[] p0, float[] p1) {
        float dx = p1[0] - p0[0];
        float dy = p1[1] - p0[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(float[] p0, float[] p1) {
        return (float) Math.toDegrees(Math.atan2(p1[1] - p0[1], p1[0] - p0[0]));
    }
}
