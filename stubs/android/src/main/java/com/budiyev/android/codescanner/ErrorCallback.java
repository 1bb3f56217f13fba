// Stand-in for budiyev's code-scanner ErrorCallback (not served).
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Throwable thrown);
}
