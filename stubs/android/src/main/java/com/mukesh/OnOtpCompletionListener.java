// Stand-in for android-otpview-pinview's OnOtpCompletionListener (not served).
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
