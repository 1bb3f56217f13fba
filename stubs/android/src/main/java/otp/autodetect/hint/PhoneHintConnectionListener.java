// Stand-in for the phone-number hint helper's connection listener (otp.autodetect.hint; no registry serves it): a failed connection drops the client.
package otp.autodetect.hint;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class PhoneHintConnectionListener implements GoogleApiClient.OnConnectionFailedListener {
    private final PhoneHintHelper helper;

    public PhoneHintConnectionListener(PhoneHintHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        helper.apiClient = null;
    }
}
