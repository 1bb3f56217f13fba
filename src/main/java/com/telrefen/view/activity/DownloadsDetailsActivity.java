/*
 * Shows one downloaded item (an image, GIF, video, image with audio, or animated image) described
 * by Intent extras, and lets the user share it or schedule it as a Facebook or Instagram page
 * post. onCreate restores any saved Facebook token and then calls initView, onClickView and
 * setCardSize in that order: initView loads or downloads the media by type, onClickView wires the
 * buttons, and setCardSize sizes the preview card. For an image share, the frame and content
 * images are loaded with Glide and merged on a background HandlerThread, with an optional faded
 * logo between them; store and storeCustomImage write a bitmap as a PNG into a Downloads subfolder
 * and dispatch it by action type. Scheduling fills the shared scheduleRequest step by step with
 * token, user and page data, shows DialogShareFragment, and postInSchedule sends the request
 * through DownloadsViewModel. One mLastLongClick timestamp debounces the share and connect
 * buttons.
 */
package com.telrefen.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.common.AnalyticsHelper;
import com.telrefen.view.frag.DialogShareFragment;
import com.telrefen.view.model.FbPageResponse;
import com.telrefen.view.model.ScheduleShareRequest;
import com.telrefen.view.viewmodel.CommonViewModel;
import com.telrefen.view.viewmodel.DownloadsViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.widget.ShareDialog;
import com.filedownload.core.request.DownloadBuilder;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.potyvideo.library.AndExoPlayerView;
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in plain fields. initView fills them from the Intent, and click handlers and
 * asynchronous Glide, Dexter, download and Graph callbacks read them later. Each field therefore
 * holds the launching extras unless one of the public setters has replaced it.
 */
public final class DownloadsDetailsActivity extends AppCompatActivity {

    /**
     * Created in initView and null until then. That is why several reads below check for null
     * before using it.
     */
    private PrefsUtils prefsUtils = null;
    /**
     * These strings start empty, but initView overwrites each one with getStringExtra, so a
     * missing extra leaves null. frameImage and mediaType then go through requireNonNull in
     * initView and throw, and flagImageType throws the same way in the analytics helpers.
     */
    private String frameImage = "";
    private String mediaType = "";
    private String videoUrl = "";
    private String contentImage = "";
    /**
     * "customTemplate" sends every share and schedule action to shareCustomTemplateImage before
     * mediaType is looked at. "basic" and "festival" choose the analytics label ("Daily",
     * "Festival", otherwise "Custom") and the prefix that store gives the saved file name.
     */
    private String flagImageType = "";
    /**
     * The logo watermark is shown in the preview and drawn into merged images only when this
     * equals "Y" and a business logo is set.
     */
    private String isWaterMark = "";
    private String downloadId = "";
    /**
     * The PNG attached to a scheduled post. store and storeCustomImage set it for the "schedule"
     * action just before calling fbConnectRequest. postInSchedule clears it for video types,
     * because there the media is sent as a separate body file.
     */
    private File sharedImageFile;
    /**
     * Read only by shareGif. Within this class it is assigned only through setGifFile, so a GIF
     * share does nothing while it is still null.
     */
    private File gifFile;

    /**
     * Elapsed-realtime time of the last click that was accepted, shared by the share icon and the
     * Facebook, Instagram, WhatsApp and both connect buttons. Example: after a click accepted at
     * 5000 ms, a click on any of them at 5800 ms is ignored (800 < 1000), and one at 6100 ms is
     * accepted.
     */
    private long mLastLongClick = 0;

    /**
     * Created in onCreate before setupFbLogin registers on it. onActivityResult forwards results
     * to it, and that is the only way the login and share-dialog callbacks registered on it get
     * called.
     */
    private CallbackManager callbackManager;
    /**
     * The local video that is played, replayed from the play overlay and shared. initView sets it
     * from an existing download or from a videoUrl that is not http; otherwise it is set through
     * setVidFile.
     */
    private File vidFile;
    private Uri finalImageUri;
    private AccessToken accessToken;
    /**
     * Filled in pieces before it is handed to DialogShareFragment: media type in initView, feed
     * path in the video branch, post type on a connect click, token in onCreate or after login,
     * and user and pages in doGraphApi.
     */
    private @NotNull ScheduleShareRequest scheduleRequest = new ScheduleShareRequest();
    /**
     * Filled asynchronously by the Glide load in initView. While it is still null,
     * overlayTemplateBitmapOnContent leaves the logo out.
     */
    private Bitmap logoBitmap;

    /**
     * fb connection request
     */
    private void fbConnectRequest() {
        // A cached token that has not expired goes straight to the Graph call. Otherwise a fresh
        // login starts with read permissions for email, pages and Instagram publishing. Its
        // success callback in setupFbLogin checks what was granted and then calls doGraphApi
        // itself, so both branches end in doGraphApi.
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            findViewById(R.id.imgLogoutFB).setVisibility(View.VISIBLE);
            findViewById(R.id.imgLogoutInsta).setVisibility(View.VISIBLE);
            doGraphApi(accessToken);
        }else {
            // The callback must be registered before the login starts, so the result forwarded
            // through onActivityResult has a listener to reach.
            setupFbLogin();
            LoginManager.getInstance().logInWithReadPermissions(this,
                    Arrays.asList(new String[]{"email", "instagram_basic", "instagram_content_publish", "pages_show_list",
                            "pages_manage_posts", "pages_read_engagement"}));
        }
    }

    /**
     * used for resize bitmap
     */
    private Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight,
            boolean filter) {
        // Scales each axis on its own to exactly maxWidth by maxHeight, so the aspect ratio is not
        // kept. Example: a 500x250 logo with limits 672x533 gets scale factors 1.344 and 2.132 and
        // comes out at 672x533.
        int width = image.getWidth();
        int height = image.getHeight();

        float scaleW = (float) maxWidth / width;
        float scaleH = (float) maxHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);

        return Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
    }

    /**
     * setup view
     */
    private void initView() {

        // Must run before onClickView and any share path, because they read prefsUtils and the
        // fields filled from the Intent here.
        prefsUtils = new PrefsUtils(this);

        // getStringExtra returns null for a missing key, and that null replaces the empty-string
        // default of each field.
        frameImage = getIntent().getStringExtra("frameImage");
        contentImage = getIntent().getStringExtra("contentImage");
        flagImageType = getIntent().getStringExtra("flagImageType");
        mediaType = getIntent().getStringExtra("mediaType");
        // The media type is copied into the schedule request now, so a post scheduled later
        // carries it. A missing "mediaType" extra throws here, before any view is set up.
        scheduleRequest.setMedia_type(Objects.requireNonNull(mediaType));
        videoUrl = getIntent().getStringExtra("videoUrl");
        isWaterMark = getIntent().getStringExtra("isWaterMark");
        downloadId = getIntent().getStringExtra("downloadId");

        // A non-empty country code other than "IN" (compared ignoring case) always hides contact
        // sharing. An empty code, or "in"/"IN", falls through to the SMS flag, and only "Y" shows
        // the row. Example: "US" hides it; "in" with the flag "Y" shows it.
        if (Objects.requireNonNull(prefsUtils.getCountryIso()).length() != 0
                && !StringsKt.equals(prefsUtils.getCountryIso(), "IN", true)) {
            findViewById(R.id.linShareOnContact).setVisibility(View.GONE);
        } else if (Objects.equals(prefsUtils.isSmsShareAvailable(), "Y")) {
            findViewById(R.id.linShareOnContact).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linShareOnContact).setVisibility(View.GONE);
        }

        // Runs for every media type. The frame goes into the template view whenever frameImage is
        // non-empty, although the video branch hides that view again.
        if (Objects.requireNonNull(frameImage).length() > 0) {
            new AnalyticsHelper().loadImage(this, frameImage, ((AppCompatImageView)findViewById(R.id.imgTemplate)));
        }

        if (Objects.equals(mediaType, "image")) {
            // With neither a frame nor a content URL there is nothing to show. A notice appears,
            // and the share icon is made INVISIBLE, which hides it but keeps its layout space.
            if (Objects.requireNonNull(frameImage).length() == 0) {
                if (Objects.requireNonNull(contentImage).length() == 0) {
                    findViewById(R.id.txtImageNotDownloaded).setVisibility(View.VISIBLE);
                    findViewById(R.id.imgShare).setVisibility(View.INVISIBLE);
                }
            }

            // The watermark is loaded only for the image type. GIF and video previews never get
            // the logo view or a logoBitmap.
            if (Objects.equals(isWaterMark, "Y")) {
                if (!Objects.equals(prefsUtils != null ? prefsUtils.getBusinessLogo() : null, "")) {
                    findViewById(R.id.imgLogoWaterMark).setVisibility(View.VISIBLE);

                    RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().
                            load(prefsUtils != null ? prefsUtils.getBusinessLogo() : null);

                    // The CustomTarget keeps the decoded logo in logoBitmap, so a later merge can
                    // draw it, and shows it in the preview. onLoadCleared does nothing, so the
                    // field keeps the last bitmap.
                    requestBuilder.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NotNull Bitmap resource,
                                @Nullable Transition<? super Bitmap> transition) {
                            logoBitmap = resource;
                            ((AppCompatImageView)findViewById(R.id.imgLogoWaterMark)).setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                    });
                }
            }

            // Image mode shows both image layers and hides the video player. The frame view lies
            // over the content view as an overlay preview.
            findViewById(R.id.imgContent).setVisibility(View.VISIBLE);
            findViewById(R.id.vidPlayer).setVisibility(View.GONE);
            findViewById(R.id.imgTemplate).setVisibility(View.VISIBLE);
            // While loading, a white placeholder is shown, and a light gray one if the load fails.
            // The listener only switches visibility and returns false, so Glide still displays the
            // result or the error drawable itself.
            Glide.with(this)
                    .load(contentImage)
                    .apply(RequestOptions.placeholderOf(R.color.colorWhite).error(R.color.colorLightGray))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                @Nullable Object model,
                                @Nullable Target<Drawable> target,
                                boolean isFirstResource) {
                            // The spinner is hidden on failure as well. The image card, however,
                            // is revealed only in onResourceReady.
                            ProgressBar pbDownloadDetails = findViewById(R.id.pbDownloadDetails);
                            if (pbDownloadDetails != null) {
                                pbDownloadDetails.setVisibility(View.GONE);
                            }

                            // Returning false lets Glide go on to apply its error drawable to the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@Nullable Drawable resource, @Nullable Object model,
                                @Nullable Target<Drawable> target, @Nullable DataSource dataSource,
                                boolean isFirstResource) {
                            ProgressBar pbDownloadDetails = findViewById(R.id.pbDownloadDetails);
                            if (pbDownloadDetails != null) {
                                pbDownloadDetails.setVisibility(View.GONE);
                            }
                            // The main card is shown only once real content has arrived, so the
                            // empty card is never visible during loading.
                            CardView mainCardImages = findViewById(R.id.frameImageMain);
                            if (mainCardImages != null) {
                                mainCardImages.setVisibility(View.VISIBLE);
                            }
                            return false;
                        }
                    }).into(((AppCompatImageView)findViewById(R.id.imgContent)));
        } else if (Objects.equals(mediaType, "video")
                || Objects.equals(mediaType, "img_audio")
                || Objects.equals(mediaType, "ani_img")) {
            // Video-like types play in vidPlayer, so both image layers are hidden.
            findViewById(R.id.imgTemplate).setVisibility(View.GONE);
            findViewById(R.id.imgContent).setVisibility(View.GONE);
            // onPermissionsChecked never reads the report, so the same loading path runs whatever
            // the user answers. The empty rationale callback does not continue the request.
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(@NotNull MultiplePermissionsReport report) {
                            // A null or empty videoUrl means the media is taken from contentImage
                            // instead, using a local copy if there is one or a download otherwise.
                            boolean isVideoUrlEmpty;
                            if (getVideoUrl() != null && getVideoUrl().length() != 0) {
                                isVideoUrlEmpty = false;
                            } else {
                                isVideoUrlEmpty = true;
                            }
                            if (isVideoUrlEmpty) {
                                // no video url: use the already downloaded content file or download it
                                String contentImage12 = getContentImage();
                                // A null contentImage leaves the list null, and the requireNonNull
                                // just below throws.
                                List<String> listAfterSplit = null;
                                if (contentImage12 != null){
                                    listAfterSplit = StringsKt.split(contentImage12, new String[]{"/"}, false, 0);
                                }
                                Objects.requireNonNull(listAfterSplit);
                                // The name is the last path segment with any query string removed.
                                // Example: ".../clip.mp4?x=1" gives "clip.mp4", and with business
                                // id 42 the expected local file is "clip_42.mp4" in
                                // Downloads/TelreFen. Only the first two dot-separated parts
                                // are used, so "a.b.mp4" becomes "a_42.b".
                                List<String> imgNameSplit = StringsKt.split(listAfterSplit.get(listAfterSplit.size() - 1), new String[]{"?"}, false, 0);
                                // Resolves to the app's subfolder under the public Downloads
                                // folder. File treats the leading slash in the child name as a
                                // relative child, not as a root path.
                                File videoPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/BrandSpot365");
                                String fileTemp;
                                if (StringsKt.contains(imgNameSplit.get(0), ".", false)) {
                                    fileTemp = StringsKt.split(imgNameSplit.get(0), new String[]{"."}, false, 0).get(0)
                                            + "_" + Objects.requireNonNull(getPrefsUtils()).getBusinessId() + "."
                                            + StringsKt.split(imgNameSplit.get(0), new String[]{"."}, false, 0).get(1);
                                } else {
                                    fileTemp = "";
                                }
                                File contentFile = new File(videoPath, fileTemp);
                                // An existing local copy is played at once and its absolute path
                                // becomes the feed path for scheduling. No download starts in that
                                // case.
                                if (contentFile.exists()) {
                                    setVidFile(contentFile);
                                    findViewById(R.id.pbDownloadDetails).setVisibility(View.GONE);
                                    File videoUrl1 = getVidFile();
                                    setupVideoPlayer(Objects.requireNonNull(videoUrl1).getAbsolutePath());
                                    ScheduleShareRequest scheduleRequest1 = getScheduleRequest();
                                    File vidFile1 = getVidFile();
                                    String absolutePath = Objects.requireNonNull(vidFile1).getAbsolutePath();
                                    scheduleRequest1.setFeed_media_path(absolutePath);
                                } else {
                                    // Otherwise contentImage is downloaded without a notification,
                                    // and FrameLoadListener receives the outcome.
                                    DownloadBuilder downloadBuilder = new DownloadBuilder(DownloadsDetailsActivity.this);
                                    String contentImage1 = getContentImage();
                                    downloadBuilder.showNotification = false;
                                    downloadBuilder.url = contentImage1;
                                    downloadBuilder.start(new FrameLoadListener(DownloadsDetailsActivity.this));
                                }
                            } else {
                                // The raw videoUrl becomes the feed path before either branch
                                // runs. A remote URL is therefore kept as is, which postInSchedule
                                // later sends unchanged.
                                getScheduleRequest().setFeed_media_path(Objects.requireNonNull(getVideoUrl()));
                                // Remote URLs are downloaded with four threads into
                                // Download/TelreFen. Anything else is treated as a local file
                                // path and played directly.
                                if (StringsKt.startsWith(Objects.requireNonNull(getVideoUrl()), "http", false)) {
                                    DownloadBuilder downloadBuilder = new DownloadBuilder(DownloadsDetailsActivity.this);
                                    String videoUrl3 = getVideoUrl();
                                    downloadBuilder.showNotification = false;
                                    downloadBuilder.url = videoUrl3;
                                    downloadBuilder.directory = "Download/BrandSpot365";
                                    downloadBuilder.threadCount = 4;
                                    downloadBuilder.start(new VideoLoadListener(DownloadsDetailsActivity.this));
                                } else {
                                    // A path that does not start with "http" is used as a local
                                    // file. The spinner is hidden, vidFile is set, and the player
                                    // starts on that path.
                                    findViewById(R.id.pbDownloadDetails).setVisibility(View.GONE);
                                    setVidFile(new File(getVideoUrl()));
                                    setupVideoPlayer(Objects.requireNonNull(getVideoUrl()));
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(@NotNull List<PermissionRequest> permissions,
                                @NotNull PermissionToken token) {
                        }

                    })
                    .check();
        } else if (Objects.equals(mediaType, "gif")) {
            // A GIF is shown in the content image view. The spinner stays visible until the
            // download finishes, and the frame view is hidden.
            findViewById(R.id.imgContent).setVisibility(View.VISIBLE);
            findViewById(R.id.vidPlayer).setVisibility(View.GONE);
            findViewById(R.id.imgTemplate).setVisibility(View.GONE);
            ProgressBar pbDownloadDetails1 = findViewById(R.id.pbDownloadDetails);
            if (pbDownloadDetails1 != null) {
                pbDownloadDetails1.setVisibility(View.VISIBLE);
            }
            final String directory = "Download/BrandSpot365";
            // Both storage permissions are requested, but the listener ignores the report, so the
            // download starts after any answer.
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(@NotNull MultiplePermissionsReport report) {
                            // The GIF comes from videoUrl, not contentImage. It is downloaded with
                            // four threads into the same Downloads subfolder, and GifLoadListener
                            // receives the outcome.
                            DownloadBuilder downloadBuilder = new DownloadBuilder(DownloadsDetailsActivity.this);
                            String gifUrl = getVideoUrl();
                            downloadBuilder.showNotification = false;
                            downloadBuilder.url = gifUrl;
                            downloadBuilder.directory = directory;
                            downloadBuilder.threadCount = 4;
                            downloadBuilder.start(new GifLoadListener(DownloadsDetailsActivity.this));
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(@NotNull List<PermissionRequest> permissions,
                                @NotNull PermissionToken token) {
                        }
                    })
                    .check();
        }
    }

    /**
     * on click view
     */
    private void onClickView() {
        // Goes through onBackPressed, so leaving this way also returns RESULT_OK.
        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());

        // Hides the overlay and reloads vidFile from the start with autoplay. With no vidFile yet,
        // the overlay just disappears and nothing plays.
        findViewById(R.id.playVideo).setOnClickListener(view -> {
            findViewById(R.id.playVideo).setVisibility(View.GONE);
            if (vidFile != null) {
                ((AndExoPlayerView)findViewById(R.id.vidPlayer)).setSource(vidFile.getAbsolutePath());
                ((AndExoPlayerView)findViewById(R.id.vidPlayer)).setPlayWhenReady(true);
            }
        });


        // The share icon: the generic chooser with action "share". btnShare forwards to it through
        // performClick.
        findViewById(R.id.imgShare).setOnClickListener(view -> {
            /**
             * FIREBASE EVENT TRACK
             */
            if (Objects.equals("Y", "Y")) {
                // The Firebase event and shareEvent below are both logged before the debounce
                // check, so a rapid second tap is still counted even though no second share
                // starts.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DownloadsDetailsActivity.this);
                PrefsUtils prefsUtils = new PrefsUtils(DownloadsDetailsActivity.this);
                mFirebaseAnalytics.setUserId(prefsUtils.getUserId());

                Bundle params = new Bundle();
                params.putString("eventCategory", "androidApp");
                params.putString("eventAction", "private");
                params.putString("eventLabel", "DownloadDetailsShare");
                params.putInt("eventValue", 1);
                mFirebaseAnalytics.logEvent("DownloadDetailsShare", params);
            }

            shareEvent("share");
            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
            } else {
                mLastLongClick = SystemClock.elapsedRealtime();
                // Custom templates take priority over mediaType, because their image comes from
                // contentImage alone and has no frame overlay.
                if (Objects.equals(flagImageType, "customTemplate")) {
                    shareCustomTemplateImage("share");
                } else if (Objects.equals(mediaType, "image")) {
                    // Merging can take a while. The spinner is shown and the share icon hidden
                    // until later steps change them.
                    findViewById(R.id.pbDownloadDetails).setVisibility(View.VISIBLE);
                    findViewById(R.id.imgShare).setVisibility(View.GONE);
                    shareOtherImage("share");
                } else if (Objects.equals(mediaType, "video")
                        || Objects.equals(mediaType, "img_audio")
                        || Objects.equals(mediaType, "ani_img")) {
                    ((AndExoPlayerView)findViewById(R.id.vidPlayer)).pausePlayer();
                    // Playback is paused and the replay overlay shown before the chooser opens, so
                    // the video does not keep playing behind it.
                    findViewById(R.id.playVideo).setVisibility(View.VISIBLE);
                    shareVideo("share");
                } else if (Objects.equals(mediaType, "gif")) {
                    // shareGif shows the icon again only once gifFile exists, so a tap made before
                    // the GIF is ready leaves the icon hidden.
                    findViewById(R.id.imgShare).setVisibility(View.GONE);
                    shareGif("share");
                }
            }
        });

        // Same dispatch as the share icon but with action "fbDirect", which goes to the Facebook
        // ShareDialog. Unlike the other share buttons, it logs no shareEvent.
        findViewById(R.id.btnFb).setOnClickListener(view -> {

            /**
             * FIREBASE EVENT TRACK
             */
            if (Objects.equals("Y", "Y")) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DownloadsDetailsActivity.this);
                PrefsUtils prefsUtils = new PrefsUtils(DownloadsDetailsActivity.this);
                mFirebaseAnalytics.setUserId(prefsUtils.getUserId());

                Bundle params = new Bundle();
                params.putString("eventCategory", "androidApp");
                params.putString("eventAction", "private");
                params.putString("eventLabel", "DownloadDetailsFbShare");
                params.putInt("eventValue", 1);
                mFirebaseAnalytics.logEvent("DownloadDetailsFbShare", params);
            }

            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
            } else {
                mLastLongClick = SystemClock.elapsedRealtime();
                if (Objects.equals(flagImageType, "customTemplate")) {
                    shareCustomTemplateImage("fbDirect");
                } else if (Objects.equals(mediaType, "image")) {
                    findViewById(R.id.pbDownloadDetails).setVisibility(View.VISIBLE);
                    findViewById(R.id.imgShare).setVisibility(View.GONE);
                    shareOtherImage("fbDirect");
                } else if (Objects.equals(mediaType, "video")
                        || Objects.equals(mediaType, "img_audio")
                        || Objects.equals(mediaType, "ani_img")) {
                    ((AndExoPlayerView)findViewById(R.id.vidPlayer)).pausePlayer();
                    findViewById(R.id.playVideo).setVisibility(View.VISIBLE);
                    shareVideo("fbDirect");
                } else if (Objects.equals(mediaType, "gif")) {
                    findViewById(R.id.imgShare).setVisibility(View.GONE);
                    shareGif("fbDirect");
                }
            }
        });

        // Same dispatch with action "instaDirect", which builds an Instagram chooser offering both
        // feed and story.
        findViewById(R.id.btnInsta).setOnClickListener(view -> {

            /**
             * FIREBASE EVENT TRACK
             */
            if (Objects.equals("Y", "Y")) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DownloadsDetailsActivity.this);
                PrefsUtils prefsUtils = new PrefsUtils(DownloadsDetailsActivity.this);
                mFirebaseAnalytics.setUserId(prefsUtils.getUserId());

                Bundle params = new Bundle();
                params.putString("eventCategory", "androidApp");
                params.putString("eventAction", "private");
                params.putString("eventLabel", "DownloadDetailsInstaShare");
                params.putInt("eventValue", 1);
                mFirebaseAnalytics.logEvent("DownloadDetailsInstaShare", params);
            }

            shareEvent("insta");
            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
            } else {
                mLastLongClick = SystemClock.elapsedRealtime();
                if (Objects.equals(flagImageType, "customTemplate")) {
                    shareCustomTemplateImage("instaDirect");
                } else if (Objects.equals(mediaType, "image")) {
                    findViewById(R.id.pbDownloadDetails).setVisibility(View.VISIBLE);
                    findViewById(R.id.imgShare).setVisibility(View.GONE);
                    shareOtherImage("instaDirect");
                } else if (Objects.equals(mediaType, "video")
                        || Objects.equals(mediaType, "img_audio")
                        || Objects.equals(mediaType, "ani_img")) {
                    ((AndExoPlayerView)findViewById(R.id.vidPlayer)).pausePlayer();
                    findViewById(R.id.playVideo).setVisibility(View.VISIBLE);
                    shareVideo("instaDirect");
                } else if (Objects.equals(mediaType, "gif")) {
                    findViewById(R.id.imgShare).setVisibility(View.GONE);
                    shareGif("instaDirect");
                }
            }
        });

        // Same dispatch with action "whatsapp", which targets the WhatsApp package with an
        // optional greeting text.
        findViewById(R.id.btnWhatsapp).setOnClickListener(view -> {

            /**
             * FIREBASE EVENT TRACK
             */
            if (Objects.equals("Y", "Y")) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DownloadsDetailsActivity.this);
                PrefsUtils prefsUtils = new PrefsUtils(DownloadsDetailsActivity.this);
                mFirebaseAnalytics.setUserId(prefsUtils.getUserId());

                Bundle params = new Bundle();
                params.putString("eventCategory", "androidApp");
                params.putString("eventAction", "private");
                params.putString("eventLabel", "DownloadDetailsWhatsappShare");
                params.putInt("eventValue", 1);
                mFirebaseAnalytics.logEvent("DownloadDetailsWhatsappShare", params);
            }

            shareEvent("whatsapp");
            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
            } else {
                mLastLongClick = SystemClock.elapsedRealtime();
                if (Objects.equals(flagImageType, "customTemplate")) {
                    shareCustomTemplateImage("whatsapp");
                } else if (Objects.equals(mediaType, "image")) {
                    findViewById(R.id.pbDownloadDetails).setVisibility(View.VISIBLE);
                    findViewById(R.id.imgShare).setVisibility(View.GONE);
                    shareOtherImage("whatsapp");
                } else if (Objects.equals(mediaType, "video")
                        || Objects.equals(mediaType, "img_audio")
                        || Objects.equals(mediaType, "ani_img")) {
                    ((AndExoPlayerView)findViewById(R.id.vidPlayer)).pausePlayer();
                    findViewById(R.id.playVideo).setVisibility(View.VISIBLE);
                    shareVideo("whatsapp");
                } else if (Objects.equals(mediaType, "gif")) {
                    findViewById(R.id.imgShare).setVisibility(View.GONE);
                    shareGif("whatsapp");
                }
            }
        });

        // Delegates through performClick, so this button gets exactly the analytics, debounce and
        // dispatch of the share icon.
        findViewById(R.id.btnShare).setOnClickListener(view -> findViewById(R.id.imgShare).performClick());

        // A single Facebook login session serves both Facebook and Instagram posting here. Logging
        // out therefore hides both logout icons, resets both connect buttons to "Connect", and
        // clears the saved user name.
        findViewById(R.id.imgLogoutFB).setOnClickListener(view -> {
            LoginManager.getInstance().logOut();
            findViewById(R.id.imgLogoutFB).setVisibility(View.GONE);
            findViewById(R.id.imgLogoutInsta).setVisibility(View.GONE);
            ((MaterialButton)findViewById(R.id.btnFbConnect)).setText("Connect");
            ((MaterialButton)findViewById(R.id.btnInstaConnect)).setText("Connect");

            if (prefsUtils != null) {
                prefsUtils.setFbUserName("");
            }

            Toast.makeText(DownloadsDetailsActivity.this, "Facebook disconnected successfully!, Connect again to schedule post", Toast.LENGTH_SHORT).show();
        });

        // Identical to the Facebook logout except for the toast text, because it ends the same
        // shared session.
        findViewById(R.id.imgLogoutInsta).setOnClickListener(view -> {
            LoginManager.getInstance().logOut();
            findViewById(R.id.imgLogoutFB).setVisibility(View.GONE);
            findViewById(R.id.imgLogoutInsta).setVisibility(View.GONE);
            ((MaterialButton)findViewById(R.id.btnFbConnect)).setText("Connect");
            ((MaterialButton)findViewById(R.id.btnInstaConnect)).setText("Connect");
            if (prefsUtils != null) {
                prefsUtils.setFbUserName("");
            }
            Toast.makeText(DownloadsDetailsActivity.this, "Instagram disconnected successfully!, Connect again to schedule post", Toast.LENGTH_SHORT).show();
        });

        // Connect or post to a Facebook page. The same button label switches between "Connect" and
        // "Post", depending on whether a token is known.
        findViewById(R.id.btnFbConnect).setOnClickListener(view -> {
            /**
             * FIREBASE EVENT TRACK
             */
            if (Objects.equals("Y", "Y")) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DownloadsDetailsActivity.this);
                PrefsUtils prefsUtils = new PrefsUtils(DownloadsDetailsActivity.this);
                mFirebaseAnalytics.setUserId(prefsUtils.getUserId());

                Bundle params = new Bundle();
                params.putString("eventCategory", "androidApp");
                params.putString("eventAction", "private");
                params.putString("eventLabel", "DownloadDetailsFbConnect");
                params.putInt("eventValue", 1);
                mFirebaseAnalytics.logEvent("DownloadDetailsFbConnect", params);
            }

            // Only the analytics event depends on the label. The scheduling flow below runs in
            // both states, and fbConnectRequest decides whether a login is needed.
            if (Objects.equals(((MaterialButton) findViewById(R.id.btnFbConnect)).getText(),
                    "Post")) {
                socialMediaPostEvent("Facebook Page");
            } else {
                socialMediaConnectEvent("Facebook Page");
            }

            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
            } else {
                mLastLongClick = SystemClock.elapsedRealtime();
                // The post type is set before the media is prepared, so the request already
                // carries it when doGraphApi opens the page dialog.
                scheduleRequest.setPost_type("facebook");
                // Custom and image types first build and save a PNG with action "schedule"; that
                // save step stores sharedImageFile and calls fbConnectRequest. The other media
                // types already have a feed path from initView and connect at once.
                if (Objects.equals(flagImageType, "customTemplate")) {
                    shareCustomTemplateImage("schedule");
                } else if (Objects.equals(mediaType, "image")) {
                    findViewById(R.id.pbDownloadDetails).setVisibility(View.VISIBLE);
                    findViewById(R.id.imgShare).setVisibility(View.GONE);
                    shareOtherImage("schedule");
                } else {
                    fbConnectRequest();
                }
            }
        });

        // Instagram counterpart of the Facebook connect button. It shares the debounce timestamp
        // and the same login.
        findViewById(R.id.btnInstaConnect).setOnClickListener(view -> {
            /**
             * FIREBASE EVENT TRACK
             */
            if (Objects.equals("Y", "Y")) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DownloadsDetailsActivity.this);
                PrefsUtils prefsUtils = new PrefsUtils(DownloadsDetailsActivity.this);
                mFirebaseAnalytics.setUserId(prefsUtils.getUserId());

                Bundle params = new Bundle();
                params.putString("eventCategory", "androidApp");
                params.putString("eventAction", "private");
                params.putString("eventLabel", "DownloadDetailsInstaConnect");
                params.putInt("eventValue", 1);
                mFirebaseAnalytics.logEvent("DownloadDetailsInstaConnect", params);
            }

            // Every place in this class that sets the connect labels sets both buttons to the same
            // text, so reading the Facebook button's label works for this button too.
            if (Objects.equals(((MaterialButton)findViewById(R.id.btnFbConnect)).getText(),
                    "Post")) {
                socialMediaPostEvent("Instagram Business");
            } else {
                socialMediaConnectEvent("Instagram Business");
            }

            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
            } else {
                mLastLongClick = SystemClock.elapsedRealtime();
                // Only the post type differs from the Facebook path. The page list and token come
                // from the same Graph call.
                scheduleRequest.setPost_type("instagram");
                if (Objects.equals(flagImageType, "customTemplate")) {
                    shareCustomTemplateImage("schedule");
                } else if (Objects.equals(mediaType, "image")) {
                    findViewById(R.id.pbDownloadDetails).setVisibility(View.VISIBLE);
                    findViewById(R.id.imgShare).setVisibility(View.GONE);
                    shareOtherImage("schedule");
                } else {
                    fbConnectRequest();
                }
            }
        });

        /**
         * SHARE CONTENT ON CONTACTS
         */
        findViewById(R.id.btnShareOnContact).setOnClickListener(view -> {

            // Logs the SMS share first. A null flagImageType throws here, before the contact list
            // opens.
            Bundle mBundle = new Bundle();
            mBundle.putString("download_type", Objects.requireNonNull(flagImageType).equals("basic") ? "Daily" : (flagImageType.equals("festival") ? "Festival" : "Custom"));
            String isBusinessSubscribe = new PrefsUtils(this).getIsBusinessSubscribe();
            if (isBusinessSubscribe != null && isBusinessSubscribe.length() != 0) {
                mBundle.putString("subscription_status", Objects.equals(new PrefsUtils(this).getIsBusinessSubscribe(), "Y") ? "subscribed" : "non_subscribed");
            }
            mBundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Connection");
            mBundle.putString("user_ID", new PrefsUtils(this).getUserId());
            new AnalyticsHelper().logEvent(this, "download_type_sms_share", mBundle);

            // ContactListActivity gets the category and download id and does the sharing on its
            // own.
            Intent i = new Intent(this, ContactListActivity.class);
            i.putExtra("catType", flagImageType);
            i.putExtra("downloadId", downloadId);
            startActivity(i);
        });
    }

    private void setCardSize() {

        // Sizes the card to the screen width minus 32dp, rounded to the nearest pixel. Example:
        // density 2.75 gives 88 px, so a 1080 px screen gets a 992 px card.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // screen width minus 32dp
        ((CardView)findViewById(R.id.frameImageMain)).getLayoutParams().width =
                width - (int) (32 * getResources().getDisplayMetrics().density + 0.5F);
        ((CardView)findViewById(R.id.frameImageMain)).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((CardView)findViewById(R.id.frameImageMain)).requestLayout();
    }

    /**
     * setup login for fb with permission
     */
    private void setupFbLogin() {
        // NATIVE_WITH_FALLBACK uses the installed Facebook app when it can and falls back to a web
        // login otherwise.
        LoginManager loginInstance = LoginManager.getInstance();
        loginInstance.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        FacebookCallback<LoginResult> authCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(@NotNull LoginResult loginResult) {
                // The nested checks require all six recently granted permissions: email,
                // pages_show_list, pages_manage_posts, pages_read_engagement, instagram_basic and
                // instagram_content_publish. If any one is missing, control falls through to the
                // logout below.
                Set<String> set = loginResult.getRecentlyGrantedPermissions();
                Objects.requireNonNull(set);
                if (set.contains("email")) {
                    Set<String> set1 = loginResult.getRecentlyGrantedPermissions();
                    Objects.requireNonNull(set1);
                    if (!set1.contains("pages_show_list")) {

                    } else {
                        Set<String> set2 = loginResult.getRecentlyGrantedPermissions();
                        Objects.requireNonNull(set2);
                        if (!set2.contains("pages_manage_posts")) {

                        } else {
                            Set<String> set3 = loginResult.getRecentlyGrantedPermissions();
                            Objects.requireNonNull(set3);
                            if (!set3.contains("pages_read_engagement")) {

                            } else {
                                Set<String> set4 = loginResult.getRecentlyGrantedPermissions();
                                Objects.requireNonNull(set4);
                                if (!set4.contains("instagram_basic")) {

                                } else {
                                    Set<String> set5 = loginResult.getRecentlyGrantedPermissions();
                                    Objects.requireNonNull(set5);
                                    if (!set5.contains("instagram_content_publish")) {

                                    } else {
                                        // Stores the token on the schedule request, flips both
                                        // buttons to "Post", shows the logout icons, and fetches
                                        // the user and pages. A null token returns here silently,
                                        // without the permissions toast.
                                        AccessToken accessToken = loginResult.getAccessToken();
                                        if (accessToken != null) {
                                            AccessToken accessToken1 = loginResult.getAccessToken();
                                            scheduleRequest.setAccessToken(accessToken);
                                            scheduleRequest.setFb_token(Objects.requireNonNull(accessToken1 != null ? accessToken1.getToken() : null));
                                            ((MaterialButton)findViewById(R.id.btnFbConnect)).setText("Post");
                                            ((MaterialButton)findViewById(R.id.btnInstaConnect)).setText("Post");
                                            findViewById(R.id.imgLogoutInsta).setVisibility(View.VISIBLE);
                                            findViewById(R.id.imgLogoutFB).setVisibility(View.VISIBLE);
                                            doGraphApi(accessToken);
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when some permission is missing. Logging out ensures the next
                // connect asks for the permissions again instead of reusing the partial grant.
                LoginManager.getInstance().logOut();
                Toast.makeText(DownloadsDetailsActivity.this, "Please grant all permissions to post and reconnect", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {}

            @Override
            public void onError(@NotNull FacebookException error) {
                // Login errors only show the SDK's localized message; the button state stays as it
                // was.
                Toast.makeText(DownloadsDetailsActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        };

        // Registered on the activity's callbackManager, which onActivityResult feeds.
        loginInstance.registerCallback(callbackManager, authCallback);
    }

    /**
     * do graph api request
     *
     * @param accessToken
     */
    public final void doGraphApi(@Nullable AccessToken accessToken) {
        // A non-cancelable, transparent-background progress dialog blocks the screen until one of
        // the Graph result branches dismisses it.
        Dialog dialog = new Dialog(this);
        View customView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
        dialog.setContentView(customView);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                (object, response) -> {
                    try {
                        // A missing response or JSON body throws. A missing "id" or "name" makes
                        // getString throw a JSONException, which is rethrown unchecked.
                        Objects.requireNonNull(response);
                        JSONObject mainObject = response.getJSONObject();
                        Objects.requireNonNull(mainObject);
                        scheduleRequest.setFb_user_id(mainObject.getString("id"));
                        scheduleRequest.setFb_user_name(mainObject.getString("name"));
                        // The "accounts" edge must exist, contain "data", and hold at least one
                        // entry. Every other shape ends in the same "no pages" toast, with the
                        // dialog dismissed.
                        if (mainObject.has("accounts")) {
                            JSONObject accountObject = mainObject.getJSONObject("accounts");
                            if (accountObject.has("data")) {
                                JSONArray dataArray = accountObject.getJSONArray("data");
                                if (dataArray.length() > 0) {
                                    ArrayList<FbPageResponse> fbPageList = new ArrayList<>();
                                    int length = dataArray.length();
                                    for (int i = 0; i < length; i++) {
                                        // Each page object is converted back to a JSON string and
                                        // mapped into FbPageResponse with Gson, so the page fields
                                        // follow that class's field names.
                                        fbPageList.add(new Gson().fromJson(dataArray.getJSONObject(i).toString(),
                                                FbPageResponse.class));
                                    }
                                    // The whole page list goes into the request; the page chosen
                                    // is left to the dialog.
                                    scheduleRequest.setFb_pages(fbPageList);

                                    // The user name is saved only when at least one page exists,
                                    // which the logout buttons later clear.
                                    if (prefsUtils != null) {
                                        String string = mainObject.getString("name");
                                        prefsUtils.setFbUserName(string);
                                    }

                                    // The dialog gets this activity and the request as a
                                    // Parcelable argument. Scheduling continues from there, ending
                                    // in postInSchedule.
                                    DialogShareFragment dialogFragment = new DialogShareFragment(this);
                                    Bundle scheduleBundle = new Bundle();
                                    scheduleBundle.putParcelable("scheduleRequest", scheduleRequest);
                                    dialogFragment.setArguments(scheduleBundle);
                                    dialogFragment.show(getSupportFragmentManager(), "shareDialog");
                                }else {
                                    Toast.makeText(DownloadsDetailsActivity.this, "Sorry! you don't have any facebook pages", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }else {
                                Toast.makeText(DownloadsDetailsActivity.this, "Sorry! you don't have any facebook pages", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        } else {
                            Toast.makeText(DownloadsDetailsActivity.this, "Sorry! you don't have any facebook pages", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        throw rethrow(e);
                    }
                });

        // Asks only for id, name and accounts; the accounts edge is where the page list comes
        // from.
        Bundle param = new Bundle();
        param.putString("fields", "id,name,accounts");
        request.setParameters(param);
        request.executeAsync();
    }

    /**
     * setup video player with the given source
     *
     * @param url
     */
    final void setupVideoPlayer(String url) {
        ((AndExoPlayerView)findViewById(R.id.vidPlayer)).setSource(url);
        ((AndExoPlayerView)findViewById(R.id.vidPlayer)).setPlayWhenReady(true);
        // Shows the player together with the spinner; onReady hides the spinner once the source
        // can play.
        findViewById(R.id.vidPlayer).setVisibility(View.VISIBLE);
        findViewById(R.id.pbDownloadDetails).setVisibility(View.VISIBLE);
        ((AndExoPlayerView)findViewById(R.id.vidPlayer)).setExoPlayerCallBack(new ExoPlayerCallBack() {
            @Override
            public void onEnd() {
                // At the end the replay overlay is shown, and its click handler reloads vidFile
                // and plays again.
                findViewById(R.id.playVideo).setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                // Player errors are only logged; the spinner keeps whatever state it had.
                SimpleExoPlayer exoPlayer = ((AndExoPlayerView)findViewById(R.id.vidPlayer)).getPlayer();
                Exception ex = exoPlayer.getPlayerError();
                Log.e("error", String.valueOf(ex != null ? ex.getMessage() : null));
            }

            @Override
            public void onLoading() {
                // Loading and ready keep the spinner in step with buffering, including rebuffering
                // in the middle of playback.
                findViewById(R.id.pbDownloadDetails).setVisibility(View.VISIBLE);
            }

            @Override
            public void onReady() {
                findViewById(R.id.pbDownloadDetails).setVisibility(View.GONE);
            }
        });
    }

    /**
     * track share event
     *
     * @param shareOption
     */
    public final void shareEvent(@NotNull String shareOption) {
        // The event name is built from the option. Example: "whatsapp" gives
        // "download_type_whatsapp_share". The subscription status is added only when the stored
        // flag is non-empty, mapping "Y" to "subscribed" and anything else to "non_subscribed".
        Bundle mBundle = new Bundle();
        mBundle.putString("download_type", Objects.requireNonNull(flagImageType).equals("basic") ? "Daily" :
                (flagImageType.equals("festival") ? "Festival" : "Custom"));
        String isBusinessSubscribe = new PrefsUtils(this).getIsBusinessSubscribe();
        if (isBusinessSubscribe != null && isBusinessSubscribe.length() != 0) {
            mBundle.putString("subscription_status", Objects.equals(new PrefsUtils(this).getIsBusinessSubscribe(),
                    "Y") ? "subscribed" : "non_subscribed");
        }
        mBundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Marketability");
        mBundle.putString("user_ID", new PrefsUtils(this).getUserId());
        new AnalyticsHelper().logEvent(this, "download_type_" + shareOption + "_share", mBundle);
    }

    /**
     * share custom template image directly to share option
     *
     * @param actionType
     */
    private void shareCustomTemplateImage(String actionType) {
        // Checks storage permission, then decodes contentImage as a bitmap and passes it to
        // CustomImageTarget together with the action.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(
                            @Nullable MultiplePermissionsReport report) {
                        Boolean isAllGranted;
                        if (report != null) {
                            isAllGranted = report.areAllPermissionsGranted();
                        } else {
                            isAllGranted = null;
                        }
                        // Below Android 10 this proceeds only when every permission was granted; a
                        // null report throws. Only the content image is loaded here, and custom
                        // templates get no frame overlay.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Objects.requireNonNull(isAllGranted)) {
                            RequestBuilder<Bitmap> requestBuilder = Glide.with(DownloadsDetailsActivity.this)
                                    .asBitmap().load(getContentImage());
                            requestBuilder.into(new CustomImageTarget(
                                    DownloadsDetailsActivity.this, actionType));
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> permissions,
                            @Nullable PermissionToken token) {
                        // Continuing the token lets the system permission prompt appear without a
                        // custom rationale screen.
                        if (token != null) {
                            token.continuePermissionRequest();
                        }
                    }
                }).check();
    }

    /**
     * share video directly to share option
     *
     * @param flagType
     */
    private void shareVideo(String flagType) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(
                            @Nullable MultiplePermissionsReport report) {
                        Boolean isAllGranted;
                        if (report != null) {
                            isAllGranted = report.areAllPermissionsGranted();
                        } else {
                            isAllGranted = null;
                        }
                        // From API 29 the grant result is not consulted. Below that every
                        // permission must be granted, and a null report throws in requireNonNull.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Objects.requireNonNull(isAllGranted)) {
                            // Nothing happens while vidFile is null, for example while the
                            // download started in initView has not finished yet.
                            if (getVidFile() != null) {
                                // getUriForFile throws IllegalArgumentException unless the file
                                // lies under a path configured for this authority in the app's
                                // FileProvider declaration.
                                Uri vidURI = FileProvider.getUriForFile(
                                        DownloadsDetailsActivity.this,
                                        "com.telrefen.fileprovider", Objects.requireNonNull(getVidFile()));
                                // Only the four share actions are handled. "schedule" never
                                // reaches this method, and any other value does nothing.
                                switch (flagType) {
                                    case "share": {
                                        shareVideoLocal(vidURI);
                                        break;
                                    }
                                    case "fbDirect": {
                                        // true marks video content for the Facebook, Instagram and
                                        // WhatsApp helpers.
                                        shareFileToFb(vidURI, true);
                                        break;
                                    }
                                    case "instaDirect": {
                                        shareFileToInstagram(vidURI, true);
                                        break;
                                    }
                                    case "whatsapp": {
                                        shareFileToWhatsapp(vidURI, true);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> permissions,
                            @Nullable PermissionToken token) {
                        if (token != null) {
                            token.continuePermissionRequest();
                        }
                    }
                }).check();
    }

    /**
     * share downloaded gif to other apps
     *
     * @param actionType
     */
    private void shareGif(String actionType) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(
                            @Nullable MultiplePermissionsReport report) {
                        Boolean isAllGranted;
                        if (report != null) {
                            isAllGranted = report.areAllPermissionsGranted();
                        } else {
                            isAllGranted = null;
                        }
                        // Same permission rule as shareVideo. Nothing happens until gifFile has
                        // been set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Objects.requireNonNull(isAllGranted)) {
                            if (getGifFile() != null) {
                                // Shows the share icon again, which the click handler hid before
                                // calling here.
                                findViewById(R.id.imgShare).setVisibility(View.VISIBLE);

                                Uri uri = FileProvider.getUriForFile(
                                        DownloadsDetailsActivity.this,
                                        "com.telrefen.fileprovider", Objects.requireNonNull(getGifFile()));

                                Intent mFinalIntent = new Intent();
                                mFinalIntent.setAction(Intent.ACTION_SEND);
                                mFinalIntent.setType("image/gif");
                                mFinalIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                Intent intentChooserFinal = Intent.createChooser(mFinalIntent, "Choose App");
                                // Every package returned by the query is granted read and write
                                // access to the content Uri. The chooser itself is shown without
                                // grant flags on its Intent.
                                List<ResolveInfo> resInfoList = getPackageManager()
                                        .queryIntentActivities(intentChooserFinal,
                                                PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                                try {
                                    // Request code 111 has no dedicated handling. onActivityResult
                                    // only forwards it to the Facebook callbackManager.
                                    startActivityForResult(intentChooserFinal, 111);
                                } catch (ActivityNotFoundException ignored) {
                                    Toast.makeText(DownloadsDetailsActivity.this, "No App Available",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> permissions,
                            @Nullable PermissionToken token) {
                        if (token != null) {
                            token.continuePermissionRequest();
                        }
                    }
                }).check();
    }

    /**
     * share other than gif, audio and video to social media
     *
     * @param actionType
     */
    private void shareOtherImage(String actionType) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(
                            @Nullable MultiplePermissionsReport report) {
                        Boolean isAllGranted;
                        if (report != null) {
                            isAllGranted = report.areAllPermissionsGranted();
                        } else {
                            isAllGranted = null;
                        }
                        // Hands off to the asynchronous chain: frame load, then content load, then
                        // a background merge.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Objects.requireNonNull(isAllGranted)) {
                            createImageFromOriginal(actionType);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> permissions,
                            @Nullable PermissionToken token) {
                        if (token != null) {
                            token.continuePermissionRequest();
                        }
                    }
                }).check();
    }

    @Override
    public void onBackPressed() {
        // The caller always gets RESULT_OK with an empty Intent, including after a successful
        // scheduled post, because postInSchedule calls this.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The handler that was installed before onCreate replaced it; handleAppCrash hands every crash
     * on to it.
     */
    private Thread.UncaughtExceptionHandler previousCrashHandler;

    /**
     * Created when the field is initialized but installed only in onCreate. It records the crash
     * through CommonViewModel on whichever thread failed.
     */
    private final Thread.UncaughtExceptionHandler handleAppCrash =
            (thread, exception) -> {
                try {
                    ViewModel viewModel = new ViewModelProvider(DownloadsDetailsActivity.this).get(CommonViewModel.class);
                    ((CommonViewModel)viewModel).saveAppCrashData(
                            DownloadsDetailsActivity.this, "EditCustomTemplate", exception.toString());
                } finally {
                    // Delegation sits in finally, so the previous handler still runs even if
                    // recording the crash throws.
                    if (previousCrashHandler != null) {
                        previousCrashHandler.uncaughtException(thread, exception);
                    }
                }
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: callbackManager must exist before setupFbLogin registers on it, and
        // initView must run before onClickView and setCardSize read its views and fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads_details);

        // Created before any login or share dialog registers on it; onActivityResult assumes it is
        // non-null after this point.
        callbackManager = CallbackManager.Factory.create();
        // This replaces the process-wide default handler for every thread, and the earlier handler
        // is called after the crash is recorded.
        previousCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handleAppCrash);

        new AnalyticsHelper().logScreen(this, "Downloads Share");
        new AnalyticsHelper().setupActivity(this);
        // A stored, unexpired token puts both buttons straight into "Post" mode and preloads the
        // token into the request. Only without a token is the login callback registered here.
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            scheduleRequest.setFb_token(accessToken.getToken());
            scheduleRequest.setAccessToken(accessToken);
            ((MaterialButton)findViewById(R.id.btnInstaConnect)).setText("Post");
            ((MaterialButton)findViewById(R.id.btnFbConnect)).setText("Post");
            findViewById(R.id.imgLogoutInsta).setVisibility(View.VISIBLE);
            findViewById(R.id.imgLogoutFB).setVisibility(View.VISIBLE);
        } else {
            setupFbLogin();
        }
        initView();
        onClickView();
        setCardSize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is what gets the Facebook login and share-dialog callbacks invoked; every
        // request code is passed through.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen resumes playback and hides the replay overlay.
        findViewById(R.id.playVideo).setVisibility(View.GONE);
        ((AndExoPlayerView)findViewById(R.id.vidPlayer)).setPlayWhenReady(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses when the activity stops and shows the overlay, so the user can restart from
        // vidFile.
        findViewById(R.id.playVideo).setVisibility(View.VISIBLE);
        ((AndExoPlayerView)findViewById(R.id.vidPlayer)).pausePlayer();
    }

    /**
     * share image to other apps
     *
     * @param fileUriImage
     */
    private void shareImage(Uri fileUriImage) {

        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_SEND);
        mIntent.setType("image/png");
        mIntent.putExtra(Intent.EXTRA_STREAM, fileUriImage);
        // Free-tier users also get a greeting text with the business name and an app link. Without
        // prefsUtils the name part would read "null".
        if (Objects.equals(prefsUtils != null ? prefsUtils.getBusinessUserType() : null, "free")) {
            mIntent.putExtra(Intent.EXTRA_TEXT, "Greetings from " + (prefsUtils != null ? prefsUtils.getBusinessName() : null) + "\n" + "https://app-link.example/download");
        }

        Intent intentChooser = Intent.createChooser(mIntent, "Choose App");
        // Grants read and write access to each package the chooser query returns, so the receiving
        // app can open the content Uri.
        List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intentChooser, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUriImage, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            startActivityForResult(intentChooser, 111);
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * share download video to social media
     *
     * @param videoUri
     */
    private void shareVideoLocal(Uri videoUri) {
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_SEND);
        mIntent.setType("video/*");
        mIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        Intent intentChooser = Intent.createChooser(mIntent, "Choose App");
        List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intentChooser, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            startActivityForResult(intentChooser, 111);
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * save final daily or festival image to downloads and share it by action type
     *
     * @param bitmap
     * @param actionType
     *
     * @return
     */
    Uri store(Bitmap bitmap, final String actionType) {
        try {
            Uri fileLink = null;
            String finalFileName = "";
            // Builds the file name from the type, business id and current milliseconds. Example:
            // business 42, flag "basic", time 123456 gives "Daily_Image42_123456.png"; any other
            // flag gives the "Festival_Image" prefix.
            if (Objects.requireNonNull(flagImageType).equals("basic")) {
                finalFileName = "Daily_Image" + (prefsUtils != null ? prefsUtils.getBusinessId() : null) + '_' + new Date().getTime() + ".png";
            } else {
                finalFileName = "Festival_Image" + (prefsUtils != null ? prefsUtils.getBusinessId() : null) + '_' + new Date().getTime() + ".png";
            }
            // From API 29 the file is created through MediaStore in the Downloads collection under
            // the relative path. Older versions write the file directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String relativeLocation = Environment.DIRECTORY_DOWNLOADS + "/BrandSpot365";
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, finalFileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
                // insert can return null, and then requireNonNull throws NullPointerException. An
                // IOException from openOutputStream goes to the outer catch and is rethrown
                // unchecked.
                Uri imageUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        contentValues);
                OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                // the stream is closed again when leaving this block
                try (OutputStream stream = fos) {
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                                fos);
                        if (fos != null) {
                            fos.flush();
                        }
                        if (fos != null) {
                            fos.close();
                        }

                        AnalyticsHelper analyticsHelper = new AnalyticsHelper();
                        // The path that AnalyticsHelper.getPathFromUri returns for the inserted
                        // item becomes a File, which the FileProvider and schedule steps below
                        // need. A null path throws, and the inner catch turns that into a null
                        // fileLink.
                        String imgPath = analyticsHelper.getPathFromUri(this, imageUri, "image");
                        File imagePath = new File(Objects.requireNonNull(imgPath));
                        // For "schedule" the file is remembered and the Facebook connection starts
                        // before the Uri is even built; the dispatch below has no branch for
                        // "schedule".
                        if (Objects.equals(actionType, "schedule")) {
                            sharedImageFile = imagePath;
                            fbConnectRequest();
                        }
                        try {
                            // Scanning makes the new file visible to gallery apps; a failure is
                            // only printed.
                            MediaScannerConnection.scanFile(DownloadsDetailsActivity.this, new String[]{imagePath.toString()}, null,
                                    (path, uri) -> {});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fileLink = FileProvider.getUriForFile(
                                DownloadsDetailsActivity.this,
                                "com.telrefen.fileprovider", imagePath);

                    } catch (Exception e) {
                        // Any failure inside the write leaves fileLink null, so the requireNonNull
                        // in dispatch or on return throws NullPointerException.
                        e.printStackTrace();
                        fileLink = null;
                    }
                }
            } else {
                File imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File newFile = new File(imagePath, "/BrandSpot365");
                // Creates the subfolder on first use. The result of mkdirs is not checked, so a
                // failure shows up later as a write exception.
                if (!newFile.exists()) {
                    newFile.mkdirs();
                }
                File outFile = new File(newFile, finalFileName);
                // Write failures are only printed. A FileProvider Uri is still built for outFile
                // afterwards, and sharing goes ahead.
                try {
                    FileOutputStream fos = new FileOutputStream(outFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (Objects.equals(actionType, "schedule")) {
                    sharedImageFile = outFile;
                    fbConnectRequest();
                }
                fileLink = FileProvider.getUriForFile(
                        DownloadsDetailsActivity.this,
                        "com.telrefen.fileprovider", outFile);
            }

            // Dispatches by action. "share" opens the chooser; "fbDirect", "instaDirect" and
            // "whatsapp" go to their helpers with false for image content; any other action only
            // returns the Uri.
            if (Objects.equals(actionType, "share")) {
                shareImage(Objects.requireNonNull(fileLink));
            } else if (Objects.equals(actionType, "fbDirect")) {
                shareFileToFb(Objects.requireNonNull(fileLink), false);
            } else if (Objects.equals(actionType, "instaDirect")) {
                shareFileToInstagram(Objects.requireNonNull(fileLink), false);
            } else if (Objects.equals(actionType, "whatsapp")) {
                shareFileToWhatsapp(Objects.requireNonNull(fileLink), false);
            }


            return Objects.requireNonNull(fileLink);
        } catch (IOException e) {
            // Checked IOExceptions leave this method unchecked through rethrow, so callers need no
            // throws clause.
            throw rethrow(e);
        }
    }

    /**
     * save custom template image to downloads and share it by action type
     *
     * @param bitmap
     * @param actionType
     *
     * @return
     */
    Uri storeCustomImage(Bitmap bitmap, final String actionType) {
        try {
            Uri fileLink = null;
            // Same steps as store, with a single prefix. Example: business 42 at time 123456 gives
            // "customTemplate_42_123456.png". Here media-scanner exceptions are dropped without a
            // trace.
            String finalFileName =
                    "customTemplate_" + (prefsUtils != null ? prefsUtils.getBusinessId() : null) + '_' + new Date().getTime() + ".png";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String relativeLocation = Environment.DIRECTORY_DOWNLOADS + "/BrandSpot365";
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, finalFileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
                Uri imageUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        contentValues);
                OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                // the stream is closed again when leaving this block
                try (OutputStream stream = fos) {
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                                fos);
                        if (fos != null) {
                            fos.flush();
                        }
                        if (fos != null) {
                            fos.close();
                        }

                        AnalyticsHelper analyticsHelper = new AnalyticsHelper();
                        String imgPath = analyticsHelper.getPathFromUri(this, imageUri, "image");
                        File imagePath = new File(Objects.requireNonNull(imgPath));
                        if (Objects.equals(actionType, "schedule")) {
                            sharedImageFile = imagePath;
                            fbConnectRequest();
                        }
                        try {
                            MediaScannerConnection.scanFile(DownloadsDetailsActivity.this, new String[]{imagePath.toString()},
                                    null, (path, uri) -> {});
                        } catch (Exception ignored) {
                        }
                        fileLink = FileProvider.getUriForFile(
                                DownloadsDetailsActivity.this,
                                "com.telrefen.fileprovider", imagePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                        fileLink = null;
                    }
                }
            } else {
                File imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File newFile = new File(imagePath, "/BrandSpot365");
                if (!newFile.exists()) {
                    newFile.mkdirs();
                }
                File outFile = new File(newFile, finalFileName);
                try {
                    FileOutputStream fos = new FileOutputStream(outFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (Objects.equals(actionType, "schedule")) {
                    sharedImageFile = outFile;
                    fbConnectRequest();
                }
                fileLink = FileProvider.getUriForFile(
                        DownloadsDetailsActivity.this,
                        "com.telrefen.fileprovider", outFile);
            }

            if (Objects.equals(actionType, "share")) {
                shareImage(Objects.requireNonNull(fileLink));
            } else if (Objects.equals(actionType, "fbDirect")) {
                shareFileToFb(Objects.requireNonNull(fileLink), false);
            } else if (Objects.equals(actionType, "instaDirect")) {
                shareFileToInstagram(Objects.requireNonNull(fileLink), false);
            } else if (Objects.equals(actionType, "whatsapp")) {
                shareFileToWhatsapp(Objects.requireNonNull(fileLink), false);
            }


            return Objects.requireNonNull(fileLink);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /**
     * merge template with content
     *
     * @param originalImageBitmap
     * @param template_image_bitmap
     */
    public final @NotNull Bitmap overlayTemplateBitmapOnContent(@NotNull Bitmap originalImageBitmap,
            @NotNull Bitmap template_image_bitmap) {

        // The result has the size and pixel config of the first argument. Each later layer is
        // drawn in that canvas's coordinates, and anything beyond its bounds is cut off.
        Bitmap final_template_image_bitmap = Bitmap.createBitmap(originalImageBitmap.getWidth(),
                originalImageBitmap.getHeight(),
                originalImageBitmap.getConfig());

        Canvas tempOriginalImage = new Canvas(final_template_image_bitmap);
        // First layer: the first argument drawn at full size. getOriginalContentImage passes the
        // content image in this position.
        tempOriginalImage.drawBitmap(originalImageBitmap, null, new Rect(0, 0,
                originalImageBitmap.getWidth(), originalImageBitmap.getHeight()), null);


        /**
         * Add logo if is selected yes
         */
        if (Objects.equals(isWaterMark, "Y")
                && !Objects.equals(prefsUtils != null ? prefsUtils.getBusinessLogo() : null, "") && logoBitmap != null) {

            // The logo sizing is chosen by the second argument's height: above 2000 px it uses the
            // 1.68 divisors and a taller height factor, otherwise both divisors are 1.2.
            if (template_image_bitmap.getHeight() > 2000) {
                int imgWidth = template_image_bitmap.getWidth();
                int imgHeight = template_image_bitmap.getHeight();
                // Takes the part after the colon: "4" / 10 + 1 gives a height factor of 1.4.
                float logoHeight = Float.parseFloat(StringsKt.split("1:4", new String[]{":"}, false, 0).get(1)) / 10 + 1;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                // Screen width divided by 1.68. Example: 1080 px gives about 642.86.
                double widthPart = width / 1.68;

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int widthMetrics = metrics.widthPixels;
                // Same screen width times the factor. Example: 1080 / 1.68 * 1.4 gives 900.
                double heightPart = widthMetrics / 1.68 * logoHeight;

                // Scales the on-screen logo view to the bitmap. Example: a 200x200 view on a
                // 2160x2400 frame gives 200*2160/642.86 ≈ 672 wide and 200*2400/900 ≈ 533 high. A
                // view not yet laid out measures 0, which gives a zero-size request.
                double finalScaledWidth = (((AppCompatImageView) findViewById(R.id.imgLogoWaterMark)).getWidth() * imgWidth) / widthPart;
                double finalScaledHeight = (((AppCompatImageView)findViewById(R.id.imgLogoWaterMark)).getHeight() * imgHeight) / heightPart;
                Paint paint = new Paint();
                // An alpha of 40 out of 255 draws the logo at about 16 percent opacity, as a faint
                // watermark.
                paint.setAlpha(40);

                Bitmap resizedLogoBitmap = getResizedBitmap(Objects.requireNonNull(logoBitmap), (int) finalScaledWidth, (int) finalScaledHeight, false);
                // Equal padding on each side centres the logo. Example: (2160 - 672) / 2 = 744.
                int finalHorizontalPadding = (imgWidth - resizedLogoBitmap.getWidth()) / 2;
                int finalVerticalPadding = (imgHeight - resizedLogoBitmap.getHeight()) / 2;


                // The logo is drawn into the centred rectangle. When the leftover width or height
                // is odd, integer division makes the rectangle one pixel larger than the resized
                // logo.
                tempOriginalImage.drawBitmap(resizedLogoBitmap, null, new Rect(finalHorizontalPadding, finalVerticalPadding, imgWidth - finalHorizontalPadding, imgHeight - finalVerticalPadding),
                        paint);
            } else {
                // Smaller frames use 1.2 on both axes. Example: 1080 px screen → 900; a 200x200
                // view on a 1080x1350 frame gives 240x300.
                int imgWidth = template_image_bitmap.getWidth();
                int imgHeight = template_image_bitmap.getHeight();

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                double widthPart = width / 1.2;

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int widthMetrics = metrics.widthPixels;
                double heightPart = widthMetrics / 1.2;

                double finalScaledWidth = (((AppCompatImageView)findViewById(R.id.imgLogoWaterMark)).getWidth() * imgWidth) / widthPart;
                double finalScaledHeight = (((AppCompatImageView)findViewById(R.id.imgLogoWaterMark)).getHeight() * imgHeight) / heightPart;
                Paint paint = new Paint();
                paint.setAlpha(40);

                Bitmap resizedLogoBitmap = getResizedBitmap(Objects.requireNonNull(logoBitmap), (int) finalScaledWidth, (int) finalScaledHeight, false);
                int finalHorizontalPadding = (imgWidth - resizedLogoBitmap.getWidth()) / 2;
                int finalVerticalPadding = (imgHeight - resizedLogoBitmap.getHeight()) / 2;


                tempOriginalImage.drawBitmap(resizedLogoBitmap, null, new Rect(finalHorizontalPadding, finalVerticalPadding, imgWidth - finalHorizontalPadding, imgHeight - finalVerticalPadding),
                        paint);
            }
        }

        // Last layer: the second argument drawn at its own size from the top-left corner, over
        // both the content and the logo. getOriginalContentImage passes the frame image here.
        tempOriginalImage.drawBitmap(template_image_bitmap, null, new Rect(0, 0,
                template_image_bitmap.getWidth(), template_image_bitmap.getHeight()), null);

        return final_template_image_bitmap;
    }

    /**
     * load the content image and merge it with the template on a background thread
     *
     * @param originalImageBitmap
     * @param type
     */
    public final void getOriginalContentImage(@NotNull Bitmap originalImageBitmap, @NotNull String type) {

        // Loads contentImage. The resulting bitmap reaches onResourceReady under the parameter
        // name template_image_bitmap, while originalImageBitmap holds the frame loaded in
        // createImageFromOriginal.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(contentImage);

        requestBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NotNull Bitmap template_image_bitmap,
                    @Nullable Transition<? super Bitmap> transition) {
                // A mutable holder lets the posted merge and OriginalContentImageHandler share the
                // result without a field on the activity.
                Ref.ObjectRef<Bitmap> mergedCropedImageBitmap = new Ref.ObjectRef<>();

                // A new HandlerThread is started for each merge, so drawing the full-size bitmaps
                // does not run on the main thread.
                HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                // The handler runs on the new looper and receives the shared holder and the action
                // type.
                Handler asynHandler = new OriginalContentImageHandler(
                        DownloadsDetailsActivity.this, mergedCropedImageBitmap, type, looper);

                asynHandler.post(() -> {
                    // The content bitmap is passed first, as the base layer, and the frame second,
                    // as the top layer.
                    mergedCropedImageBitmap.element =
                            overlayTemplateBitmapOnContent(template_image_bitmap, originalImageBitmap);
                    // The message goes to the same handler after the holder is filled, so
                    // OriginalContentImageHandler finds the merged bitmap when it handles the
                    // message.
                    Message message = new Message();
                    message.obj = "test";
                    asynHandler.sendMessage(message);
                    // The done message is already due, so it is still handled before the looper
                    // stops.
                    handlerThread.quitSafely();
                });
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * load the template image and merge it with the content before sharing
     *
     * @param actionType
     */
    public final void createImageFromOriginal(@NotNull String actionType) {

        // First step of an image share: decode frameImage as a bitmap. Nothing happens after a
        // failed load, because this target has no failure handling.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(frameImage);
        requestBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NotNull Bitmap originalImageBitmap,
                    @Nullable Transition<? super Bitmap> transition) {

                // Passes the frame bitmap and action on, and getOriginalContentImage loads the
                // content to merge under it.
                getOriginalContentImage(originalImageBitmap, actionType);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * share image or video directly with the facebook share dialog
     *
     * @param fileUri
     * @param fromType true for video
     */
    private void shareFileToFb(Uri fileUri, boolean fromType) {
        ShareMediaContent shareContent;
        // true builds a ShareVideo from the local Uri; false builds a SharePhoto. Either way the
        // content holds one medium.
        if (fromType) {
            ShareVideo.Builder videoBuilder = new ShareVideo.Builder();
            videoBuilder.setLocalUrl(fileUri);
            ShareVideo shareVideo = videoBuilder.build();
            ShareMediaContent.Builder shareBuilder = new ShareMediaContent.Builder();
            shareBuilder.addMedium(shareVideo);
            shareContent = shareBuilder.build();
        } else {
            SharePhoto.Builder sharePhotoBuilder = new SharePhoto.Builder();
            sharePhotoBuilder.setImageUrl(fileUri);
            SharePhoto sharePhoto = sharePhotoBuilder.build();
            ShareMediaContent.Builder shareBuilder = new ShareMediaContent.Builder();
            shareBuilder.addMedium(sharePhoto);
            shareContent = shareBuilder.build();
        }

        ShareDialog shareDialog = new ShareDialog(this);
        CallbackManager managerCallback = callbackManager;
        // Throws if callbackManager is null; it is set in onCreate.
        Objects.requireNonNull(managerCallback);
        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(@NotNull Sharer.Result result) {
            }

            @Override
            public void onCancel() {}

            @Override
            public void onError(@NotNull FacebookException error) {
                Toast.makeText(DownloadsDetailsActivity.this, "Facebook app not installed in your device",
                        Toast.LENGTH_SHORT).show();
            }
        };

        // Registered on the same callbackManager as the login, so onActivityResult delivers share
        // results too. Only onError reacts, always with the not-installed message.
        shareDialog.registerCallback(managerCallback, shareCallback);
        shareDialog.show(shareContent);
    }

    /**
     * share image or video directly to instagram feed or story
     *
     * @param fileUri
     * @param fromType true for video
     */
    private void shareFileToInstagram(Uri fileUri, boolean fromType) {
        try {
            Intent feedIntent = new Intent(Intent.ACTION_SEND);
            feedIntent.setType(fromType ? "video/*" : "image/*");
            feedIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            feedIntent.setPackage("com.instagram.android");

            // The story intent carries the Uri as data, with a read grant flag and the
            // extension-style types "mp4" or "jpg".
            Intent storyIntent = new Intent("com.instagram.share.ADD_TO_STORY");
            storyIntent.setDataAndType(fileUri, fromType ? "mp4" : "jpg");
            storyIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            storyIntent.setPackage("com.instagram.android");

            // Read access is granted to the package explicitly, because the chooser wraps the feed
            // intent and extra intents.
            grantUriPermission("com.instagram.android", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(feedIntent, "Share in Instagram");
            // The story intent is added as an extra chooser entry next to the feed target.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{storyIntent});
            startActivity(chooserIntent);
        } catch (Exception e) {
            Toast.makeText(this, "Instagram app not installed in your device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * share image or video directly to whatsapp
     *
     * @param fileUri
     * @param fromType true for video
     */
    private void shareFileToWhatsapp(Uri fileUri, boolean fromType) {
        try {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType(fromType ? "video/*" : "image/*");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // The greeting and link text go only with images for free-tier users; videos never
            // carry text.
            if (!fromType && Objects.equals(prefsUtils != null ? prefsUtils.getBusinessUserType() : null, "free")) {
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Greetings from " + (prefsUtils != null ? prefsUtils.getBusinessName() : null) + "\n" + "https://app-link.example/download");
            }
            whatsappIntent.setPackage("com.whatsapp");
            // Read access is granted to the package before the chooser starts, so WhatsApp can
            // open the FileProvider Uri.
            grantUriPermission("com.whatsapp", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooserIntent = Intent.createChooser(whatsappIntent, "Share in Whatsapp");
            startActivity(chooserIntent);
        } catch (Exception ignored) {
            try {
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setDataAndType(fileUri, fromType ? "mp4" : "jpg");
                if (!fromType && Objects.equals(prefsUtils != null ? prefsUtils.getBusinessUserType() : null, "free")) {
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Greetings from " + (prefsUtils != null ? prefsUtils.getBusinessName() : null) + "\n" + "https://app-link.example/download");
                }
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                whatsappIntent.setPackage("com.whatsapp.w4b");
                grantUriPermission("com.whatsapp.w4b", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception ex) {
                Toast.makeText(this, "Whatsapp app not installed in your device", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void postInSchedule(@NotNull ScheduleShareRequest scheduleRequest) {
        // A non-cancelable progress dialog covers the screen until the LiveData result arrives.
        Dialog dialog = new Dialog(this);
        View floatView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
        dialog.setContentView(floatView);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();

        File bodyImageFile = null;
        if (Objects.equals(scheduleRequest.getMedia_type(), "video")
                || Objects.equals(scheduleRequest.getMedia_type(), "img_audio")
                || Objects.equals(scheduleRequest.getMedia_type(), "ani_img")) {
            sharedImageFile = null;
            if (!StringsKt.startsWith(scheduleRequest.getFeed_media_path(), "http", false)) {
                bodyImageFile = new File(scheduleRequest.getFeed_media_path());
                scheduleRequest.setFeed_media_path("");
            }
        } else {
            // For images the feed path is blanked and the image travels as sharedImageFile, which
            // the store step set for "schedule".
            scheduleRequest.setFeed_media_path("");
        }
        // The activity-scoped DownloadsViewModel makes the network call. Its LiveData result is
        // observed with this activity as lifecycle owner.
        ViewModel schedulePostViewModel = new ViewModelProvider(this).get(DownloadsViewModel.class);

        DownloadsDetailsActivity activity = DownloadsDetailsActivity.this;
        ((DownloadsViewModel)schedulePostViewModel).schedulePost(this,
                scheduleRequest.getFb_token(),
                scheduleRequest.getFb_page_token(),
                scheduleRequest.getFb_page_id(),
                scheduleRequest.is_schedule(),
                scheduleRequest.getPost_type(),
                scheduleRequest.getFb_user_id(),
                scheduleRequest.getFb_user_name(),
                scheduleRequest.getIg_user_id(),
                scheduleRequest.getCaption(),
                scheduleRequest.getFeed_media_path(),
                scheduleRequest.getSchedule_date(),
                scheduleRequest.getCreation_id(),
                scheduleRequest.getMedia_type(),
                sharedImageFile,
                bodyImageFile).observe(this, modelResponse -> {
                    dialog.dismiss();
                    // A non-null response counts as success and closes the screen through
                    // onBackPressed. A null response shows a generic error and keeps the screen
                    // open.
                    if (modelResponse != null) {
                        Toast.makeText(activity, "Done! Your post reflect within 5 minutes in your account", Toast.LENGTH_SHORT).show();
                        activity.onBackPressed();
                    }else {
                        Toast.makeText(activity, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public final @Nullable AccessToken getAccessToken() {
        return accessToken;
    }

    public final @Nullable CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public final @Nullable String getContentImage() {
        return contentImage;
    }

    public final @Nullable String getDownloadId() {
        return downloadId;
    }

    public final @Nullable Uri getFinalImageUri() {
        return finalImageUri;
    }

    public final @Nullable String getFlagImageType() {
        return flagImageType;
    }

    public final @Nullable String getFrameImage() {
        return frameImage;
    }

    public final @Nullable File getGifFile() {
        return gifFile;
    }

    public final @Nullable Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    public final long getMLastLongClick() {
        return mLastLongClick;
    }

    public final @Nullable String getMediaType() {
        return mediaType;
    }

    /**
     * Null until initView has run. The initView permission callback reads it through this getter
     * and passes it to requireNonNull.
     */
    public final @Nullable PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    /**
     * Returns the live instance, so changes made through it show up in later scheduling steps.
     */
    public final @NotNull ScheduleShareRequest getScheduleRequest() {
        return scheduleRequest;
    }

    public final @Nullable File getSharedImageFile() {
        return sharedImageFile;
    }

    public final @Nullable File getVidFile() {
        return vidFile;
    }

    public final @Nullable String getVideoUrl() {
        return videoUrl;
    }

    public final @Nullable String isWaterMark() {
        return isWaterMark;
    }

    public final void setAccessToken(@Nullable AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public final void setCallbackManager(@Nullable CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public final void setContentImage(@Nullable String contentImage) {
        this.contentImage = contentImage;
    }

    public final void setDownloadId(@Nullable String downloadId) {
        this.downloadId = downloadId;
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

    public final void setGifFile(@Nullable File gifFile) {
        this.gifFile = gifFile;
    }

    public final void setLogoBitmap(@Nullable Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    public final void setMLastLongClick(long mLastLongClick) {
        this.mLastLongClick = mLastLongClick;
    }

    public final void setMediaType(@Nullable String mediaType) {
        this.mediaType = mediaType;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    /**
     * Replaces the object that the connect buttons, doGraphApi and the video path fill. Anything
     * already stored on the old instance is not carried over.
     */
    public final void setScheduleRequest(@NotNull ScheduleShareRequest scheduleRequest) {
        this.scheduleRequest = scheduleRequest;
    }

    public final void setSharedImageFile(@Nullable File sharedImageFile) {
        this.sharedImageFile = sharedImageFile;
    }

    public final void setVidFile(@Nullable File vidFile) {
        this.vidFile = vidFile;
    }

    public final void setVideoUrl(@Nullable String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public final void setWaterMark(@Nullable String isWaterMark) {
        this.isWaterMark = isWaterMark;
    }

    /**
     * Logs a connect click for the named network. The subscription status is added only for a
     * non-empty stored flag, with "Y" mapped to "subscribed".
     */
    public final void socialMediaConnectEvent(@NotNull String socialMedia) {
        Bundle mBundle = new Bundle();
        mBundle.putString("social_media_connects", socialMedia);
        String isBusinessSubscribe = new PrefsUtils(this).getIsBusinessSubscribe();
        if (isBusinessSubscribe != null && isBusinessSubscribe.length() != 0) {
            mBundle.putString("subscription_status", Objects.equals(new PrefsUtils(this).getIsBusinessSubscribe(), "Y") ? "subscribed" : "non_subscribed");
        }
        mBundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Marketability");
        mBundle.putString("user_ID", new PrefsUtils(this).getUserId());
        new AnalyticsHelper().logEvent(this, "social_media_connects_click", mBundle);

    }

    /**
     * Same bundle as the connect event under a different key and event name. It is logged when the
     * connect button reads "Post".
     */
    public final void socialMediaPostEvent(@NotNull String socialMedia) {
        Bundle mBundle = new Bundle();
        mBundle.putString("social_media_posts", socialMedia);
        String isBusinessSubscribe = new PrefsUtils(this).getIsBusinessSubscribe();
        if (isBusinessSubscribe != null && isBusinessSubscribe.length() != 0) {
            mBundle.putString("subscription_status", Objects.equals(new PrefsUtils(this).getIsBusinessSubscribe(), "Y") ? "subscribed" : "non_subscribed");
        }
        mBundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Marketability");
        mBundle.putString("user_ID", new PrefsUtils(this).getUserId());
        new AnalyticsHelper().logEvent(this, "social_media_post_click", mBundle);

    }

    /**
     * rethrows a checked exception without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The type parameter is inferred as RuntimeException at each call site, so a checked
        // exception is thrown unwrapped without a throws clause. The RuntimeException return type
        // lets callers write "throw rethrow(e)" so the compiler sees that the path ends.
        throw (T) thrown;
    }
}
