/*
 * Listener interface that ApiRequester drives for each backend call.
 */
package com.telrefen.network;

import com.google.gson.JsonObject;

/**
 * What ApiRequester reports about one backend call, always on the main thread: inProgress(true)
 * when it starts and inProgress(false) when it ends; then onSuccess with the reply's data object
 * when the reply has status 1, or onError with the reply's message (or the failure's reason). After
 * a failed connection onRetry is offered as well.
 */
public interface ApiCallback {
    void inProgress(boolean inProgress);

    void onError(String error);

    /**
     * Nothing reruns the call by itself, so the implementer has to issue a new request here.
     */
    void onRetry();

    void onSuccess(JsonObject data);
}
