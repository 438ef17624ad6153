/* Stand-in for the code-scanner library (com.budiyev.android.codescanner), not served: the scanner that drives a CodeScannerView. */
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.Result;

/** Hands each code its view sees to the decode callback while the preview runs; there is no camera, so the flash is only a setting. */
public class CodeScanner {
    private DecodeCallback decodeCallback;
    private boolean previewActive;
    private boolean flashEnabled;

    public CodeScanner(Context context, CodeScannerView view) {
        view.setCodeScanner(this);
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    /**
     * Only sets a flag; the library opens the camera here.
     */
    public void startPreview() {
        previewActive = true;
    }

    public void stopPreview() {
        previewActive = false;
    }

    public void releaseResources() {
        previewActive = false;
        decodeCallback = null;
    }

    public void setFlashEnabled(boolean enabled) {
        flashEnabled = enabled;
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    void onDecoded(Result result) {
        if (previewActive && decodeCallback != null) {
            decodeCallback.onDecoded(result);
        }
    }
}
