/* Stand-in for the vivo push client (com.vivo.push), not served: a command from the push service, known by its code. */
package com.vivo.push;

public class o {
    private final int code;

    public o(int code) {
        this.code = code;
    }

    public final int b() {
        return code;
    }
}
