/* Stand-in for the code-scanner library (com.budiyev.android.codescanner), not served: the scanner's view, a camera area under the view-finder `h`. */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/** There is no camera here: the host shows the view a code with codeSeen(text), as the camera would see one. */
public class CodeScannerView extends FrameLayout {
    private CodeScanner codeScanner;

    public CodeScannerView(Context context) {
        this(context, null);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML styling attributes are ignored, unlike the library, which reads them.
        setBackgroundColor(Color.DKGRAY);
        float dp = getResources().getDisplayMetrics().density;
        h viewFinder = new h(context);
        viewFinder.t(0x77000000);
        viewFinder.o(Color.WHITE);
        viewFinder.s(Math.round(2 * dp));
        viewFinder.q(Math.round(50 * dp));
        viewFinder.r(0.75f);
        viewFinder.setWillNotDraw(false);
        addView(viewFinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setCodeScanner(CodeScanner scanner) {
        codeScanner = scanner;
    }

    public void codeSeen(String text) {
        if (codeScanner != null) {
            codeScanner.onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
        }
    }
}
