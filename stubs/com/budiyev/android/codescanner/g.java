/* Stand-in for the code-scanner library (com.budiyev.android.codescanner), not served: its rectangle, under the name the view-finder `h` uses. */
package com.budiyev.android.codescanner;

final class g {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    g(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    int c() {
        return bottom;
    }

    int e() {
        return left;
    }

    int f() {
        return right;
    }

    int g() {
        return top;
    }
}
