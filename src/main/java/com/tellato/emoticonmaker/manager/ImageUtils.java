package com.tellato.emoticonmaker.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap file helpers: save, sample size for a target size, EXIF orientation and rotation.
 */
public class ImageUtils {

    private ImageUtils() {

    }

    /**
     * Writes the bitmap to strFilePath, replacing any file there, as Definition.PNG_TYPE or
     * JPEG_TYPE at the given quality.
     */
    public static void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath, int quality, int type) {

        File file = new File(strFilePath);
        if (file.exists()) {
            file.delete();
        }

        Bitmap.CompressFormat format = (type == Definition.PNG_TYPE) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes options filled by a bounds-only decode and sets the largest power-of-two inSampleSize
     * that keeps the image at least targetWidth x targetHeight, ready for the real decode.
     */
    public static BitmapFactory.Options getBitmapSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {

        int sampleSize = 1;
        if (targetWidth > 0 && targetHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= targetWidth
                    && options.outHeight / (sampleSize * 2) >= targetHeight) {
                sampleSize *= 2;
            }
        }

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * The rotation in degrees (0, 90, 180 or 270) that the file's EXIF orientation asks for.
     */
    public static int GetExifOrientation(String filepath) {

        int orientation;
        try {
            orientation = new ExifInterface(filepath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return 0;
        }

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Returns the bitmap turned clockwise by degrees; the source is recycled when a new one is made.
     */
    public static Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {

        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
