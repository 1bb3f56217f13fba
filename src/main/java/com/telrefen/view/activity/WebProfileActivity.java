/*
 * Shows the business web profile screen. On create it logs a visit event, sends users with no
 * stored business name to business setup, and reads the notification track and previous-screen
 * label from the launching intent or deep link. It then asks ECardViewModel for the profile
 * status. When the status JSON arrives it is parsed into EProfileStatusModel, the how-it-works
 * icon is shown and bounced if a video URL exists, and the container gets the published or
 * unpublished fragment depending on is_publish. Hosted fragments can swap the container through
 * callPublishFragment and callUnPublishFragment; only the latter pushes onto the back stack, which
 * onBackPressed pops before closing.
 */
package com.telrefen.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.frag.PublishWebProfileFrag;
import com.telrefen.view.frag.UnPublishWebProfileOldFrag;
import com.telrefen.view.model.EProfileStatusModel;
import com.telrefen.view.viewmodel.ECardViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.potyvideo.library.AndExoPlayerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebProfileActivity extends AppCompatActivity {

    /**
     * Created in initViews; getECardStatus only queries when this is set, so initViews must run
     * before it.
     */
    @Nullable
    private ECardViewModel eCardViewModel;
    /**
     * Last parsed status; callUnPublishFragment passes this to the fragment, so it is null if that
     * call comes before the first response.
     */
    @Nullable
    private EProfileStatusModel eProfileStatusModel;
    /**
     * Stays empty unless the launching intent carries a non-null notification_track extra; it is
     * passed to the status query.
     */
    @Nullable
    private String notificationTrack = "";
    /**
     * Set from the previousScreen extra, then overridden by a deep link's query parameter with
     * underscores turned into spaces, e.g. home_screen becomes "home screen"; a deep link without
     * the parameter sets it to null.
     */
    @Nullable
    private String previousScreen = "";
    @Nullable
    private String pdfUrl = "";
    /**
     * Video URL from the status response; whether it is empty decides if the icon shows, and an
     * icon click plays it.
     */
    @Nullable
    private String videoEProfile = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_profile);

        // Both sides are the same literal, so the visit event is always logged with the stored
        // user id.
        if (Intrinsics.areEqual("Y", "Y")) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
            Bundle bundle = new Bundle();
            bundle.putString("eventCategory", "androidApp");
            bundle.putString("eventAction", "private");
            bundle.putString("eventLabel", "eprofile_visit");
            bundle.putInt("eventValue", 1);
            mFirebaseAnalytics.logEvent("eprofile_visit", bundle);
        }

        CharSequence businessName = new PrefsUtils(this).getBusinessName();
        Intrinsics.checkNotNull(businessName);
        // finish() does not return from onCreate, so after the setup activity is started the views
        // are still set up and the status is still requested.
        if (businessName.length() == 0) {
            Intent intent = new Intent(this, BusinessSetupFlowActivity.class);
            intent.putExtra("from", "eProfile");
            startActivity(intent);
            finish();
        }

        // initViews reads the intent and creates the view model that getECardStatus depends on, so
        // this order is required.
        initViews();
        getECardStatus();
        onClickViews();
    }

    private void getECardStatus() {
        // The shimmer placeholder stays until the first emission and is hidden even when that
        // emission is null.
        findViewById(R.id.shimmerBusinessProfile).setVisibility(View.VISIBLE);

        if (eCardViewModel != null) {
            String track = notificationTrack;
            Intrinsics.checkNotNull(track);
            LiveData liveData = eCardViewModel.geteProfileStatus(this, track);
            if (liveData != null) {
                // The observer is tied to this activity's lifecycle, and every emission re-parses
                // the status and replaces the fragment again.
                liveData.observe(this, (Observer<JsonObject>) it -> {
                    findViewById(R.id.shimmerBusinessProfile).setVisibility(View.GONE);

                    if (it != null) {

                        // Round-trips through the JSON string so Gson maps the response fields
                        // onto the model.
                        eProfileStatusModel = new Gson().fromJson(it.toString(), EProfileStatusModel.class);

                        pdfUrl = eProfileStatusModel != null ? eProfileStatusModel.getPdf_url() : null;
                        videoEProfile = eProfileStatusModel != null ? eProfileStatusModel.getVideo_eProfile() : null;

                        Intrinsics.checkNotNull(videoEProfile);
                        // A non-empty URL reveals the icon and starts its looping bounce; an empty
                        // one hides it.
                        if (videoEProfile.length() > 0) {
                            findViewById(R.id.imgHowItWork).setVisibility(View.VISIBLE);
                            playHowItWorkVideoAnimation();
                        } else {
                            findViewById(R.id.imgHowItWork).setVisibility(View.GONE);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("eProfileStatusModel", eProfileStatusModel);
                        bundle.putString("previousScreen", previousScreen);

                        // Only an exact "Y" selects the published fragment; any other value, or a
                        // null model, falls back to the unpublished one.
                        if (Intrinsics.areEqual(eProfileStatusModel != null ? eProfileStatusModel.is_publish() : null, "Y")) {
                            PublishWebProfileFrag frag = new PublishWebProfileFrag();
                            frag.setArguments(bundle);

                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            // No addToBackStack here, so pressing back from this fragment closes
                            // the activity.
                            transaction.replace(R.id.ltContainer, frag, null);
                            transaction.commit();
                        } else {
                            UnPublishWebProfileOldFrag frag = new UnPublishWebProfileOldFrag();
                            frag.setArguments(bundle);

                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.ltContainer, frag, null);
                            transaction.commit();
                        }
                    }
                });
            }
        }
    }

    private void initViews() {
        if (getIntent().getStringExtra("notification_track") != null) {
            notificationTrack = getIntent().getStringExtra("notification_track");
        }

        if (getIntent().getStringExtra("previousScreen") != null) {
            previousScreen = getIntent().getStringExtra("previousScreen");
        }

        // Runs after the extras, so a deep link's previousScreen parameter takes precedence over
        // the extra.
        if (getIntent().getData() != null) {
            Intent intent = getIntent();
            Uri data = intent != null ? intent.getData() : null;
            if (data != null) {
                String queryParameter = data.getQueryParameter("previousScreen");
                previousScreen = queryParameter != null ? StringsKt.replace(queryParameter, "_", " ", false) : null;
            }
        }

        // The provider scopes the view model to this activity, so it survives configuration
        // changes.
        eCardViewModel = new ViewModelProvider(this).get(ECardViewModel.class);
    }

    private void onClickViews() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> onBackPressed());

        // Plays whatever videoEProfile holds at click time; the icon is only visible after a
        // non-empty URL arrived.
        findViewById(R.id.imgHowItWork).setOnClickListener(view -> {
            String video = videoEProfile;
            Intrinsics.checkNotNull(video);
            dialogIntro(video);
        });
    }

    /**
     * Builds a themed dialog whose player autoplays the given URL with controls and no full-screen
     * button.
     */
    private void dialogIntro(String PlayUrl) {

        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mView = mInflater.inflate(R.layout.dialog_intro, null);
        dialog.setContentView(mView);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.colorDialogBg);
        }

        AppCompatImageView imgClose = mView.findViewById(R.id.imgClose);
        AndExoPlayerView vidIntro = mView.findViewById(R.id.vidIntro);

        // Runs on every dismissal, whether through the close icon or back, so playback stops once
        // the dialog is gone.
        dialog.setOnDismissListener(d -> {

            if (vidIntro.getPlayer() != null) {
                vidIntro.stopPlayer();
            }
        });

        imgClose.setOnClickListener(view -> {

            dialog.dismiss();
        });

        // Any exception while configuring the player is swallowed and the dialog is still shown.
        try {
            vidIntro.setSource(PlayUrl);
            vidIntro.setPlayWhenReady(true);
            vidIntro.setShowController(true);
            vidIntro.setShowFullScreen(false);

            vidIntro.setExoPlayerCallBack(new ExoPlayerCallBack() {
                @Override
                public void onReady() {
                }

                @Override
                public void onEnd() {
                }

                @Override
                public void onError() {
                }

                @Override
                public void onLoading() {
                }
            });
        } catch (Exception e) {
        }
        dialog.show();
    }

    /**
     * Pops a fragment pushed by callUnPublishFragment first; the activity closes only when the
     * back stack is empty.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Unlike the status path, passes no previousScreen and skips the back stack, so it replaces
     * whatever is showing outright.
     */
    public final void callPublishFragment(@NotNull EProfileStatusModel eProfileStatusModel) {
        PublishWebProfileFrag frag = new PublishWebProfileFrag();

        Bundle bundle = new Bundle();
        bundle.putSerializable("eProfileStatusModel", eProfileStatusModel);
        frag.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ltContainer, frag, null);
        transaction.commit();
    }

    /**
     * Uses the stored status and pushes onto the back stack, so back returns to the fragment that
     * was replaced.
     */
    public final void callUnPublishFragment() {
        UnPublishWebProfileOldFrag frag = new UnPublishWebProfileOldFrag();

        Bundle bundle = new Bundle();
        bundle.putSerializable("eProfileStatusModel", eProfileStatusModel);
        frag.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ltContainer, frag, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * The listener is attached right after startAnimation; it still catches the first end because
     * that callback fires later, as frames are drawn.
     */
    public final void playHowItWorkVideoAnimation() {

        Animation animBounce = AnimationUtils.loadAnimation(this, R.anim.bounce_anim);
        AppCompatImageView imgHowItWork = findViewById(R.id.imgHowItWork);
        if (imgHowItWork != null) {
            imgHowItWork.startAnimation(animBounce);
        }

        animBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(@Nullable Animation animation) {
            }

            @Override
            public void onAnimationEnd(@Nullable Animation animation) {
                // Restart the animation so the bounce keeps looping
                AppCompatImageView imgHowItWork = findViewById(R.id.imgHowItWork);
                if (imgHowItWork != null) {
                    imgHowItWork.startAnimation(animation);
                }
            }

            @Override
            public void onAnimationRepeat(@Nullable Animation animation) {
            }
        });
    }

    /**
     * Public accessors over the fields above; the setters only change the stored value and trigger
     * no reload or view update.
     */
    @Nullable
    public final String getNotificationTrack() {
        return notificationTrack;
    }

    public final void setNotificationTrack(@Nullable String notificationTrack) {
        this.notificationTrack = notificationTrack;
    }

    @Nullable
    public final String getPdfUrl() {
        return pdfUrl;
    }

    public final void setPdfUrl(@Nullable String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    @Nullable
    public final String getPreviousScreen() {
        return previousScreen;
    }

    public final void setPreviousScreen(@Nullable String previousScreen) {
        this.previousScreen = previousScreen;
    }

    @Nullable
    public final String getVideoEProfile() {
        return videoEProfile;
    }

    public final void setVideoEProfile(@Nullable String videoEProfile) {
        this.videoEProfile = videoEProfile;
    }

}
