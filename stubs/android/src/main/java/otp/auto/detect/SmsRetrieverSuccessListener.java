// Stand-in for the SMS-code helper's start listener (otp.auto.detect; no registry serves it).
package otp.auto.detect;

import com.google.android.gms.tasks.OnSuccessListener;

public class SmsRetrieverSuccessListener implements OnSuccessListener<Void> {
    private final AutoDetectOTP autoDetectOTP;
    private final AutoDetectOTP.SmsCallback callback;

    public SmsRetrieverSuccessListener(AutoDetectOTP autoDetectOTP, AutoDetectOTP.SmsCallback callback) {
        this.autoDetectOTP = autoDetectOTP;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void unused) {
        callback.connectionSuccess(unused);
    }
}
