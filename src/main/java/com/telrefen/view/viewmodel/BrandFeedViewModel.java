/*
 * Builds one Retrofit call per page from the stored user token and business id plus a hash of the
 * signing certificate, hands it to ApiRequester, and routes the reply into a single LiveData held
 * by this ViewModel. Because every call returns the same feedData, the screen's one observer sees
 * each page in turn, with null marking a page that failed.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;

import java.security.MessageDigest;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

/**
 * The brand feed, one page a call. Every page goes into the same feedData, which the BrandFeed
 * screen observes once; its scroll listener only asks for the next page.
 */
public final class BrandFeedViewModel extends ViewModel {
    /**
     * Lives as long as the ViewModel, so it survives configuration changes, and an observer that
     * attaches later receives the last page posted.
     */
    @NotNull
    private final MutableLiveData<JsonObject> feedData = new MutableLiveData<>();

    /**
     * Asks for one page of the feed (BrandFeedDataModel). A failed request shows its message and
     * posts null, so the screen leaves its loading state.
     */
    @NotNull
    public final LiveData<JsonObject> getBrandFeed(@NotNull final Activity activity, @NotNull final String pageNo) {
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        Call<ResponseModel> call = ApiService.Companion.getInstance().getBrandFeed(prefsUtils.getUserToken(), signToken(activity),
                "android", "4.01", prefsUtils.getBusinessId(), pageNo);
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void inProgress(boolean inProgress) {
            }

            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                feedData.setValue(null);
            }

            @Override
            public void onRetry() {
                // Calling the method again builds a fresh call, since a Retrofit call can run only
                // once, and its result still lands in the same feedData.
                getBrandFeed(activity, pageNo);
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                feedData.setValue(response);
            }
        });
        return feedData;
    }

    /** Base64 SHA-1 of the app's signing certificate, "" when it cannot be read. */
    private static String signToken(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // signatures[0] takes the first certificate; a missing or empty array throws and ends
            // in the catch below.
            md.update(packageInfo.signatures[0].toByteArray());
            // trim strips the line break the Base64 encoder leaves at the end, so only the bare
            // digest text is sent.
            return StringsKt.trim((CharSequence) Base64.encodeToString(md.digest(), 0)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
