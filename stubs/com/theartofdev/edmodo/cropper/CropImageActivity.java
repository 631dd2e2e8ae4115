// Stand-in for the Android Image Cropper library, not the real library.
// Crops at once in onCreate, without UI: centred region of the requested aspect ratio,
// oval mask for OVAL, scaled to the requested size, saved as PNG in the cache dir.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri result = null;
        try {
            Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
            Uri source = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
            CropImageOptions options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
            result = crop(source, options != null ? options : new CropImageOptions());
        } catch (Exception | OutOfMemoryError e) {
            result = null;
        }
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(result)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri crop(Uri source, CropImageOptions o) throws Exception {
        Bitmap src;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            src = BitmapFactory.decodeStream(in);
        }
        if (src == null) return null;
        int w = src.getWidth(), h = src.getHeight();
        int cw = w, ch = h;
        if (o.fixAspectRatio) {
            if ((long) w * o.aspectRatioY > (long) h * o.aspectRatioX) {
                cw = (int) Math.max(1, (long) h * o.aspectRatioX / o.aspectRatioY);
            } else {
                ch = (int) Math.max(1, (long) w * o.aspectRatioY / o.aspectRatioX);
            }
        }
        Rect region = new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
        int ow = o.outputRequestWidth, oh = o.outputRequestHeight;
        if (ow <= 0 && oh <= 0) {
            ow = cw;
            oh = ch;
        } else if (oh <= 0) {
            oh = Math.max(1, Math.round((float) ow * ch / cw));
        } else if (ow <= 0) {
            ow = Math.max(1, Math.round((float) oh * cw / ch));
        }

        Bitmap out = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF dst = new RectF(0, 0, ow, oh);
        if (o.cropShape == CropImageView.CropShape.OVAL) {
            canvas.drawOval(dst, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(src, region, dst, paint);
        src.recycle();

        File file = new File(getCacheDir(), "cropped.png");
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.recycle();
        return Uri.fromFile(file);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
