// Stand-in for the phone-number hint helper the app imports as otp.autodetect.hint (no registry serves it): holds the activity and the API client.
package otp.autodetect.hint;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import otp.auto.detect.AppHash;

public class PhoneHintHelper {
    public FragmentActivity activity;
    public Context context;
    public GoogleApiClient apiClient;

    public PhoneHintHelper(FragmentActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public static String getAppHash(Context context) {
        return AppHash.of(context);
    }
}
