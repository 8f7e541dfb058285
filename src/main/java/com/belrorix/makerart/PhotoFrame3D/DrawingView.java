package com.belrorix.makerart.PhotoFrame3D;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Eraser of the 3D and 2D editors. It shows a mutable copy of the bitmap it is given, and while
 * enablezoom is true a finger rubs that copy out along its path. Each stroke is kept, so undo
 * replays the kept strokes on the original and redo puts a taken-back stroke on again.
 */
public class DrawingView extends ImageView {

    /**
     * Brush width in view pixels.
     */
    public int brushSize = 30;
    /**
     * How far above the finger the brush sits, in view pixels (the margin).
     */
    public int brushMove = 0;
    /**
     * Eraser strength, 0..255; 255 clears fully.
     */
    public int blurSize = 255;
    /**
     * True: the finger erases. False: the touch is left to the view under this one.
     */
    public boolean enablezoom = true;

    private Bitmap original, work;
    private Canvas workCanvas;
    private ArrayList<Stroke> strokes = new ArrayList<Stroke>();
    private ArrayList<Stroke> undone = new ArrayList<Stroke>();
    private Stroke current;
    private float brushX, brushY;
    private Paint circlePaint;

    public DrawingView(Context context) {
        super(context);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.RED);
    }

    /**
     * Keeps bm as the original and shows a mutable copy of it; earlier strokes are dropped.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        original = bm;
        work = bm.copy(Bitmap.Config.ARGB_8888, true);
        workCanvas = new Canvas(work);
        strokes.clear();
        undone.clear();
        super.setImageBitmap(work);
    }

    public void setBrushSize(int size) {
        brushSize = size;
        invalidate();
    }

    public void setHardnessSize(int hardness) {
        blurSize = hardness;
    }

    /**
     * Takes back the last stroke: the copy is rebuilt from the original and the other strokes.
     */
    public void onClickUndo() {
        if (strokes.size() > 0) {
            undone.add(strokes.remove(strokes.size() - 1));
            work.eraseColor(Color.TRANSPARENT);
            workCanvas.drawBitmap(original, 0, 0, null);
            for (Stroke stroke : strokes) {
                workCanvas.drawPath(stroke.path, stroke.paint);
            }
            invalidate();
        }
    }

    /**
     * Puts the last taken-back stroke on again.
     */
    public void onClickRedo() {
        if (undone.size() > 0) {
            Stroke stroke = undone.remove(undone.size() - 1);
            strokes.add(stroke);
            workCanvas.drawPath(stroke.path, stroke.paint);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablezoom) {
            return false;
        }
        brushX = event.getX();
        brushY = event.getY() - brushMove;
        // view point -> bitmap point
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {brushX, brushY};
        inverse.mapPoints(point);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(inverse.mapRadius(brushSize), blurSize);
                current.path.moveTo(point[0], point[1]);
                current.path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    workCanvas.drawPath(current.path, current.paint);
                    strokes.add(current);
                    undone.clear();
                    current = null;
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (current == null) {
            super.onDraw(canvas);
            return;
        }
        // the stroke being drawn is shown erased before it is put on the copy
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        canvas.drawPath(current.path, current.paint);
        canvas.restore();
        canvas.restoreToCount(count);
        canvas.drawCircle(brushX, brushY, brushSize / 2f, circlePaint);
    }

    /**
     * One finger stroke in bitmap coordinates, with the paint it erases with.
     */
    private static class Stroke {
        Path path = new Path();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Stroke(float width, int strength) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(width);
            paint.setColor(Color.BLACK);
            paint.setAlpha(strength);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
    }
}
