/* Stand-in for the vivo push client (com.vivo.push), not served: the task for a command the client receives. */
package com.vivo.push.command;

import com.vivo.push.o;

public abstract class z extends com.vivo.push.l {
    protected z(o command) {
        super(command);
    }
}
