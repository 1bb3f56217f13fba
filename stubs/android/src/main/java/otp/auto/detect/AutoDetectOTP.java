// Stand-in for the SMS-code helper the app imports as otp.auto.detect.AutoDetectOTP (no registry serves it): holds what the SMS Retriever flow needs.
package otp.auto.detect;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

public class AutoDetectOTP {
    public interface SmsCallback {
        void connectionfailed();

        void connectionSuccess(Void unused);

        void smsCallback(String message);
    }

    public Activity activity;
    public Context context;
    public IntentFilter intentFilter;
    public SmsBroadcastReceiver smsReceiver;
    public SmsCallback smsCallback;

    public AutoDetectOTP(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public static String getHashCode(Context context) {
        return AppHash.of(context);
    }
}
