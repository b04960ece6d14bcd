// Stand-in for Android-Image-Cropper's CropImageActivity (not served): crops the source image to the largest
// centred rectangle of the asked aspect ratio (the whole image when none is given), writes it in the asked
// format and quality to the cache folder and returns its file Uri, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE
// with the error when the image can't be read.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try {
            Uri uri = crop((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE),
                    in.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0),
                    Bitmap.CompressFormat.valueOf(in.getStringExtra(CropImage.EXTRA_FORMAT)),
                    in.getIntExtra(CropImage.EXTRA_QUALITY, 90));
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, uri));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, e));
        }
        finish();
    }

    private Uri crop(Uri source, int aspectX, int aspectY, Bitmap.CompressFormat format, int quality) throws IOException {
        Bitmap image;
        try (InputStream stream = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(stream);
        }
        if (image == null) {
            throw new IOException("Can't decode image " + source);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = Math.max(1, (int) ((long) height * aspectX / aspectY));
            } else {
                height = Math.max(1, (int) ((long) width * aspectY / aspectX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
        File file = File.createTempFile("cropped", format == Bitmap.CompressFormat.JPEG ? ".jpg" : "." + format.name().toLowerCase(), getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(format, quality, out)) {
                throw new IOException("Can't write " + file);
            }
        }
        return Uri.fromFile(file);
    }
}
