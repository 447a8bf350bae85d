/*
 * Keeps each sticker as a bitmap with its own Matrix and draws them in list order, so the one
 * added last is on top. A touch-down picks the topmost sticker whose mapped bounds hold the point.
 * Later moves then either translate that sticker's matrix by the finger's change since the
 * previous event, or, with two fingers, scale it about their midpoint by the change in their
 * distance. lastX, lastY and lastSpan carry state from one event to the next.
 */
package com.drarilor.makeme.old.faceaging.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays stickers over the photo below it: one finger drags the topmost sticker under it, two
 * fingers scale it.
 */
public class StickerView extends View {

    /**
     * Parallel lists: index i in both describes one sticker, and list order is drawing order.
     */
    private List<Bitmap> stickers = new ArrayList<>();
    private List<Matrix> matrices = new ArrayList<>();
    /**
     * Matrix of the sticker picked at the last ACTION_DOWN, or null when that touch hit none.
     */
    private Matrix touched;
    private float lastX, lastY, lastSpan;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Centres the bitmap in the view's current size. For example, a 100x100 bitmap in a
        // 400x300 view is moved to (150, 100). Before layout the size is 0, so the bitmap lands
        // above and left of the origin.
        matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f,
                (getHeight() - bitmap.getHeight()) / 2f);
        stickers.add(bitmap);
        matrices.add(matrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            canvas.drawBitmap(stickers.get(i), matrices.get(i), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                // Searches from the end, so where stickers overlap, the one drawn last (on top)
                // wins.
                for (int i = stickers.size() - 1; i >= 0 && touched == null; i--) {
                    RectF bounds = new RectF(0, 0, stickers.get(i).getWidth(),
                            stickers.get(i).getHeight());
                    // mapRect applies the current translation and scale, so hit tests follow the
                    // sticker as it is moved and resized.
                    matrices.get(i).mapRect(bounds);
                    if (bounds.contains(event.getX(), event.getY())) {
                        touched = matrices.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the starting distance so the first two-finger move scales relative to
                // it.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                // Returns before the shared update below, which would otherwise store pointer 0's
                // position even when pointer 0 is the finger lifting.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // A span going from 20 to 80 scales by 4 around the midpoint. Updating
                    // lastSpan then makes each move scale only by its own change.
                    touched.postScale(span / lastSpan, span / lastSpan,
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpan = span;
                } else {
                    touched.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                invalidate();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning false on a touch-down that hit no sticker leaves the rest of that gesture to
        // other views.
        return touched != null;
    }

    private static float span(MotionEvent event) {
        // Distance between pointers 0 and 1. For example, x 30 apart and y 40 apart gives 50.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
