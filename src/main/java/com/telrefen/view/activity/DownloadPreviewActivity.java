/*
 * Shows a finished image and lets the user share it or leave the screen. onCreate sets up the
 * window and inflates the layout. initView then reads four intent extras into the fields and loads
 * the images, and onClickView wires the close and share buttons. For the three custom types the
 * final image URI goes into the template view; any other type loads the content image and its
 * frame as two layers from URLs with a "/1280" suffix. The share button uses the finalImageUri
 * parsed in initView, so initView must run before any click.
 */
package com.telrefen.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.telrefen.common.AnalyticsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.telrefen.R;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class DownloadPreviewActivity extends AppCompatActivity {

    /**
     * The string fields start as empty strings, but initView replaces them with the intent extras,
     * and getStringExtra returns null for a missing extra.
     */
    @Nullable
    private String frameImage = "";
    @Nullable
    private String contentImage = "";
    @Nullable
    private String flagImageType = "";
    /**
     * Parsed from the "finalImageUri" extra. The custom-type preview and the share button both
     * pass it through Objects.requireNonNull, so a null here throws NullPointerException at those
     * points.
     */
    @Nullable
    private Uri finalImageUri;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AnalyticsHelper().setupWindow(this);
        setContentView(R.layout.activity_download_preview);
        initView();
        onClickView();
    }

    private void initView() {
        finalImageUri = Uri.parse(getIntent().getStringExtra("finalImageUri"));
        frameImage = getIntent().getStringExtra("frameImage");
        contentImage = getIntent().getStringExtra("contentImage");
        flagImageType = getIntent().getStringExtra("flagImageType");
        // customText, customImageText and customTemplate show the final image,
        // any other type loads the content image with its frame
        if ("customText".equals(flagImageType)) {
            // In the custom branches the frame view is made visible before loading, unlike the
            // default branch, where it waits for the content image.
            findViewById(R.id.imgFrame).setVisibility(View.VISIBLE);
            Glide.with(this).asDrawable().load(Objects.requireNonNull(finalImageUri))
                    .into((AppCompatImageView) findViewById(R.id.imgTemplate));
        } else if ("customImageText".equals(flagImageType)) {
            findViewById(R.id.imgFrame).setVisibility(View.VISIBLE);
            Glide.with(this).asDrawable().load(Objects.requireNonNull(finalImageUri))
                    .into((AppCompatImageView) findViewById(R.id.imgTemplate));
        } else if ("customTemplate".equals(flagImageType)) {
            findViewById(R.id.imgFrame).setVisibility(View.VISIBLE);
            Glide.with(this).asDrawable().load(Objects.requireNonNull(finalImageUri))
                    .into((AppCompatImageView) findViewById(R.id.imgTemplate));
        } else {
            // The content layer shows white while loading and light gray on error; for example,
            // contentImage "x" is requested as "x/1280".
            RequestBuilder<Drawable> request = Glide.with(this)
                    .load(contentImage + "/1280")
                    .apply(
                            RequestOptions.placeholderOf(R.color.colorWhite)
                                    .error(R.color.colorLightGray)
                    )
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(
                                @Nullable GlideException e,
                                @Nullable Object model,
                                @Nullable Target<Drawable> target,
                                boolean isFirstResource
                        ) {
                            // Returning false lets Glide go on and put the error color into the
                            // target, just as it would with no listener.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(
                                @Nullable Drawable resource,
                                @Nullable Object model,
                                @Nullable Target<Drawable> target,
                                @Nullable DataSource dataSource,
                                boolean isFirstResource
                        ) {
                            // The frame is revealed only once the content layer is ready, so a
                            // failed content load leaves the frame at the visibility the layout
                            // gave it; returning false still lets Glide set the drawable.
                            findViewById(R.id.imgFrame).setVisibility(View.VISIBLE);
                            return false;
                        }
                    });
            request.into((AppCompatImageView) findViewById(R.id.imgContent));
            // The frame layer goes into the template view through AnalyticsHelper.loadImage, with
            // the same "/1280" suffix, whatever the outcome of the content request.
            new AnalyticsHelper().loadImage(this, frameImage + "/1280",
                    (AppCompatImageView) findViewById(R.id.imgTemplate));
        }
    }


    private void onClickView() {
        findViewById(R.id.imgClose).setOnClickListener(view -> {
            // finishAffinity closes this activity and those beneath it in the task with the same
            // affinity, so MainActivity is left as the screen the user returns to.
            startActivity(new Intent(this, MainActivity.class));
            finishAffinity();
        });
        findViewById(R.id.btnShare).setOnClickListener(view ->
                shareImage(Objects.requireNonNull(finalImageUri))
        );
    }

    /**
     * Sends the URI as EXTRA_STREAM with MIME type image/png through a system chooser; if no
     * activity can take it, ActivityNotFoundException is caught and a short toast is shown
     * instead.
     */
    private void shareImage(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivityForResult(Intent.createChooser(intent, "Share Image"), 111);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These accessors only read or write the fields. Views are loaded once in initView, so a later
     * setter call does not change what is displayed, though setFinalImageUri does change what the
     * share button sends.
     */
    @Nullable
    public final String getContentImage() {
        return contentImage;
    }

    @Nullable
    public final Uri getFinalImageUri() {
        return finalImageUri;
    }

    @Nullable
    public final String getFlagImageType() {
        return flagImageType;
    }

    @Nullable
    public final String getFrameImage() {
        return frameImage;
    }

    public final void setContentImage(@Nullable String contentImage) {
        this.contentImage = contentImage;
    }

    public final void setFinalImageUri(@Nullable Uri finalImageUri) {
        this.finalImageUri = finalImageUri;
    }

    public final void setFlagImageType(@Nullable String flagImageType) {
        this.flagImageType = flagImageType;
    }

    public final void setFrameImage(@Nullable String frameImage) {
        this.frameImage = frameImage;
    }
}
