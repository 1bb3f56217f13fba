// Stand-in for budiyev's code-scanner DecodeCallback (not served).
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
