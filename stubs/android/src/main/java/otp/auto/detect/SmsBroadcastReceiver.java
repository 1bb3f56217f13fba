// Stand-in for the SMS-code helper's receiver (otp.auto.detect; no registry serves it): hands a retrieved SMS to the helper's callback.
package otp.auto.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    private final AutoDetectOTP autoDetectOTP;

    public SmsBroadcastReceiver(AutoDetectOTP autoDetectOTP) {
        this.autoDetectOTP = autoDetectOTP;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        AutoDetectOTP.SmsCallback callback = autoDetectOTP.smsCallback;
        if (status == null || callback == null) {
            return;
        }
        if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            callback.smsCallback(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
        } else {
            callback.connectionfailed();
        }
    }
}
