/* Stand-in for the code-scanner library (com.budiyev.android.codescanner), not served: the receiver of decoded codes. */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
