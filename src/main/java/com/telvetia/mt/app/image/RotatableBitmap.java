/*
 * Pairs a Bitmap with a rotation in degrees. From the pair it derives the rotated width and height
 * and a Matrix that draws the bitmap rotated about its center into the rotated bounds. Sideways
 * rotations swap width and height, and recycle() frees the held bitmap and leaves the wrapper
 * empty.
 */
package com.telvetia.mt.app.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * <p/>
 * Rotation을 주고 Bitmap을 회전하며 관리한다.
 */
public class RotatableBitmap {
    public static final String TAG = "a";

    private Bitmap bitmap;
    private int rotation;

    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        rotation = 0;
    }

    public RotatableBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Brings the value into -359..359 here; setRotation and copy store the value unchanged.
        this.rotation = rotation % 360;
    }

    public RotatableBitmap copy() {
        Bitmap result = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Copies the pixels into a new RGB_565 bitmap, which keeps no alpha; a null source
            // yields a copy holding null with the same rotation.
            result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            result.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        RotatableBitmap ret = new RotatableBitmap(result);
        ret.rotation = rotation;
        return ret;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Needs a non-null bitmap; after recycle(), check isEmpty() first.
     */
    public int getRotatedWidth() {
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            // Moves the center to the origin, rotates, and then moves it to the center of the
            // rotated bounds. Example: 200x100 at 90 translates by (-100,-50), rotates, and then
            // translates by (50,100), filling a 100x200 area. Halves use integer division.
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
        }
        return matrix;
    }

    public int getRotation() {
        return rotation;
    }

    public int getRotatedHeight() {
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public boolean isEmpty() {
        return getBitmap() == null || getBitmap().isRecycled();
    }

    public boolean isSideways() {
        // True for odd multiples of 90: 90 gives 1 and 270 gives 3, while 180 gives 2; 45 gives 0,
        // so it counts as upright.
        return (rotation / 90) % 2 != 0;
    }

    public void recycle() {
        if (bitmap != null) {
            // 실제 비트맵을 Heap에서 제거한다.
            bitmap.recycle();
            // 관리를 위하여 null을 할당
            bitmap = null;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
