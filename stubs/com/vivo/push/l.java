/* Stand-in for the vivo push client (com.vivo.push), not served: the task that handles one command. */
package com.vivo.push;

public abstract class l {
    protected final o command;

    protected l(o command) {
        this.command = command;
    }
}
