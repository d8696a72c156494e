/*
 * Callers open the viewer through start, which puts the URL into the intent under
 * KEY_PREVIEW_IMAGE_URL; onCreate reads it back, hands it to GlideUtils for the image view, and
 * makes that same view's click listener leave through Flow.goBack.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

/**
 * Shows one picture (by URL) full screen; a tap anywhere closes it.
 */
public class PreviewImageActivity extends AppCompatActivity {
    /**
     * Extra key shared by start and onCreate; both must use this constant for the URL to arrive.
     */
    public static final String KEY_PREVIEW_IMAGE_URL = "key_preview_image_url";

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra(KEY_PREVIEW_IMAGE_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        ImageView imageView = findViewById(R.id.preview_image_view);
        // The URL is read from the launching intent on every creation, so a recreated screen shows
        // the same picture without any saved state.
        GlideUtils.loadImageByGlide(this, getIntent().getStringExtra(KEY_PREVIEW_IMAGE_URL), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flow.goBack(PreviewImageActivity.this);
            }
        });
    }
}
