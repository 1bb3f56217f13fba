// Stand-in for the SMS-code helper's start-failure listener (otp.auto.detect; no registry serves it).
package otp.auto.detect;

import com.google.android.gms.tasks.OnFailureListener;

public class SmsRetrieverFailureListener implements OnFailureListener {
    private final AutoDetectOTP autoDetectOTP;
    private final AutoDetectOTP.SmsCallback callback;

    public SmsRetrieverFailureListener(AutoDetectOTP autoDetectOTP, AutoDetectOTP.SmsCallback callback) {
        this.autoDetectOTP = autoDetectOTP;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        callback.connectionfailed();
    }
}
