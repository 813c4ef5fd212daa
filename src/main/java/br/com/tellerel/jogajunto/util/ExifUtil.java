/*
 * Reads the EXIF orientation tag of an image file and returns its decoded bitmap turned and
 * mirrored to match, through one matrix transform.
 */
package br.com.tellerel.jogajunto.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {

    /**
     * Turns the bitmap upright by the EXIF orientation of the file it was read from.
     */
    public static Bitmap rotateBitmap(String src, Bitmap bitmap) {
        int orientation;
        try {
            // An unreadable file returns the bitmap unchanged, as the default case does for a
            // normal or unknown orientation.
            orientation = new ExifInterface(src).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: matrix.setScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_180: matrix.setRotate(180); break;
            // Rotating 180 and then mirroring horizontally equals a vertical flip. The transpose
            // and transverse cases likewise combine a quarter turn with a mirror.
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: matrix.setRotate(180); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_TRANSPOSE: matrix.setRotate(90); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_90: matrix.setRotate(90); break;
            case ExifInterface.ORIENTATION_TRANSVERSE: matrix.setRotate(-90); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_270: matrix.setRotate(-90); break;
            default: return bitmap;
        }
        // A quarter turn swaps the sides: a 4000x3000 bitmap with ROTATE_90 comes back as
        // 3000x4000, with filtering.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The source is recycled once a new bitmap exists, so callers must use only the returned
        // one.
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }
}
