/*
 * Each public method builds one Retrofit call with the stored user token and the certificate hash,
 * passes it to ApiRequester, and returns a LiveData its callback fills. Both ticket-creating
 * methods share ticketForm for the common multipart parts, then add frame_field_values in the
 * shape their system expects: the caller's text as is for createTicket, a JSON array for
 * createFreshDeskTicket. Only the getFreshDeskTicket pages share a LiveData held in a field, so
 * they reach one observer; every other call gets a fresh LiveData of its own.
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

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;

import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;

import retrofit2.Call;

/**
 * Support tickets, kept either by the app's own ticket system (getTicketList/createTicket) or by the
 * Fresh Desk one (getFreshDeskTicket/createFreshDeskTicket), as the stored ticket method says. A
 * failed request shows its message and posts null, so the screens leave their progress state.
 */
public final class HelpSupportViewModel extends ViewModel {
    /** Every Fresh Desk page goes here; the screen observes it once and asks for more pages. */
    @NotNull
    private final MutableLiveData<JsonObject> freshDeskTicketData = new MutableLiveData<>();

    /** The user's tickets with their counts and whether another may be opened (TicketDataModel). */
    @NotNull
    public final LiveData<JsonObject> getTicketList(@NotNull final Activity activity, @NotNull final String notificationTrack) {
        // A fresh LiveData per call, so each observer sees only this request's reply.
        MutableLiveData<JsonObject> ticketData = new MutableLiveData<>();
        Call<ResponseModel> call = ApiService.Companion.getInstance().getTicketList(new PrefsUtils(activity).getUserToken(), signToken(activity),
                "android", "4.01", notificationTrack);
        new ApiRequester().request(activity, call, new Callback(activity, ticketData) {
            @Override
            public void onRetry() {
                // Going back through getTicketList would return a new LiveData nobody observes, so
                // the retry sends a clone of the same call, since a Retrofit call runs only once.
                new ApiRequester().request(activity, call.clone(), this);
            }
        });
        return ticketData;
    }

    /** One page of the user's Fresh Desk tickets: {total, results}. */
    @NotNull
    public final LiveData<JsonObject> getFreshDeskTicket(@NotNull final Activity activity, @NotNull final String pageNo) {
        Call<ResponseModel> call = ApiService.Companion.getInstance().getFreshDeskTicket(new PrefsUtils(activity).getUserToken(), signToken(activity),
                "android", "4.01", pageNo);
        // All pages land in freshDeskTicketData, so the screen's single observer receives each one
        // in turn.
        new ApiRequester().request(activity, call, new Callback(activity, freshDeskTicketData) {
            @Override
            public void onRetry() {
                // Calling the method again makes a new call and returns the same
                // freshDeskTicketData, so the retried page reaches the existing observer.
                getFreshDeskTicket(activity, pageNo);
            }
        });
        return freshDeskTicketData;
    }

    /** The user's businesses (BusinessDataModel), for the ticket's business picker. */
    @NotNull
    public final LiveData<JsonObject> getBusinessList(@NotNull final Activity activity) {
        // Like the ticket list, a fresh LiveData each time with the clone retry below.
        MutableLiveData<JsonObject> businessData = new MutableLiveData<>();
        Call<ResponseModel> call = ApiService.Companion.getInstance().getBusinessList(new PrefsUtils(activity).getUserToken(), signToken(activity),
                "android", "4.01");
        new ApiRequester().request(activity, call, new Callback(activity, businessData) {
            @Override
            public void onRetry() {
                new ApiRequester().request(activity, call.clone(), this);
            }
        });
        return businessData;
    }

    /** Opens a ticket in the app's system; frameFieldValues names the frame fields to change. */
    @NotNull
    public final LiveData<JsonObject> createTicket(@NotNull final Activity activity, @NotNull final String imagePath, @NotNull final String title,
                                                   @NotNull final String description, @NotNull final String businessId, @NotNull final String ticketType,
                                                   @Nullable final File audioFile, @NotNull final String frameId, @NotNull final String frameFieldValues) {
        MutableLiveData<JsonObject> ticketData = new MutableLiveData<>();
        // ticketForm returns its builder still open, so frame_field_values can be added before
        // build.
        MultipartBody.Builder builder = ticketForm(imagePath, title, description, businessId, ticketType, audioFile, frameId);
        // The caller's string goes as one plain text part, exactly as given.
        builder.addFormDataPart("frame_field_values", frameFieldValues);
        // Unlike the other ViewModels, the business here comes from the businessId argument;
        // PrefsUtils supplies only the token.
        Call<ResponseModel> call = ApiService.Companion.getInstance().createTicket(new PrefsUtils(activity).getUserToken(), signToken(activity),
                "android", "4.01", builder.build());
        new ApiRequester().request(activity, call, new Callback(activity, ticketData) {
            @Override
            public void onRetry() {
                new ApiRequester().request(activity, call.clone(), this);
            }
        });
        return ticketData;
    }

    /**
     * Opens a Fresh Desk ticket; the frame fields go as one JSON array. The screen reads the new
     * ticket's id from the reply, which it gets as JSON text.
     */
    @NotNull
    public final LiveData<String> createFreshDeskTicket(@NotNull final Activity activity, @NotNull final String imagePath, @NotNull final String title,
                                                        @NotNull final String description, @NotNull final String businessId, @NotNull final String ticketType,
                                                        @Nullable final File audioFile, @NotNull final String frameId,
                                                        @NotNull final ArrayList<String> frameFieldValues) {
        MutableLiveData<String> ticketData = new MutableLiveData<>();
        MultipartBody.Builder builder = ticketForm(imagePath, title, description, businessId, ticketType, audioFile, frameId);
        // The list is sent as one JSON text part, e.g. ["Name","Mobile"] becomes the text
        // ["Name","Mobile"].
        builder.addFormDataPart("frame_field_values", new JSONArray(frameFieldValues).toString());
        Call<ResponseModel> call = ApiService.Companion.getInstance().createFreshDeskTicket(new PrefsUtils(activity).getUserToken(), signToken(activity),
                "android", "4.01", builder.build());
        // A callback of its own because this LiveData holds a String; the shared Callback only
        // writes JsonObject values.
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void inProgress(boolean inProgress) {
            }

            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                ticketData.setValue(null);
            }

            @Override
            public void onRetry() {
                new ApiRequester().request(activity, call.clone(), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                // toString gives the reply as compact JSON text; a null reply posts null, the same
                // value a failure posts.
                ticketData.setValue(response == null ? null : response.toString());
            }
        });
        return ticketData;
    }

    /** The parts both ticket systems take; the screenshot and the voice note only when given. */
    private static MultipartBody.Builder ticketForm(String imagePath, String title, String description, String businessId, String ticketType,
                                                    File audioFile, String frameId) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("title", title);
        builder.addFormDataPart("description", description);
        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("ticket_type", ticketType);
        builder.addFormDataPart("frame_id", frameId);
        // An empty imagePath sends no screenshot part at all.
        if (imagePath.length() > 0) {
            File image = new File(imagePath);
            builder.addFormDataPart("ticket_image", image.getName(), RequestBody.Companion.create(image, MediaType.Companion.parse("image/*")));
        }
        if (audioFile != null) {
            builder.addFormDataPart("ticket_audio", audioFile.getName(), RequestBody.Companion.create(audioFile, MediaType.Companion.parse("audio/*")));
        }
        return builder;
    }

    /** Posts the reply's data, or null after showing why the request failed. */
    private abstract static class Callback implements ApiCallback {
        /**
         * No toast flag here: every failure in this ViewModel shows its message before null is
         * posted.
         */
        private final Activity activity;
        private final MutableLiveData<JsonObject> data;

        Callback(Activity activity, MutableLiveData<JsonObject> data) {
            this.activity = activity;
            this.data = data;
        }

        @Override
        public void inProgress(boolean inProgress) {
        }

        @Override
        public void onError(@NotNull String error) {
            // The toast comes first, then null, so the screen can leave its progress state knowing
            // the reason is already shown.
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            data.setValue(null);
        }

        @Override
        public void onSuccess(@Nullable JsonObject response) {
            // A successful reply may itself be null, which an observer cannot tell apart from a
            // failure.
            data.setValue(response);
        }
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
