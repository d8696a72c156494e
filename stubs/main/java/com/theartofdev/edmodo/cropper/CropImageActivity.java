// Stand-in for Android-Image-Cropper: shows the image centre-cropped to the requested aspect and size; OK returns the cropped file's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap source = null;
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException ignored) {
        }
        if (source == null) {
            // An unreadable image just closes the screen, so the caller sees RESULT_CANCELED
            // rather than the library's error result code.
            finish();
            return;
        }
        int[] aspect = getIntent().getIntArrayExtra(CropImage.EXTRA_ASPECT);
        int[] size = getIntent().getIntArrayExtra(CropImage.EXTRA_SIZE);
        int w = source.getWidth(), h = source.getHeight();
        if (aspect != null) {
            w = Math.min(w, h * aspect[0] / aspect[1]);
            h = Math.min(h, w * aspect[1] / aspect[0]);
        }
        cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        if (size != null && size[0] > 0 && size[1] > 0) {
            // Scales to exactly the requested width and height, where the library's default resize
            // keeps the aspect ratio inside that size.
            cropped = Bitmap.createScaledBitmap(cropped, size[0], size[1], true);
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(cropped);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> save());
        layout.addView(ok);
        setContentView(layout);
    }

    private void save() {
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
