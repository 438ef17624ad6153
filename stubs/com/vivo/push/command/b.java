/* Stand-in for the vivo push client (com.vivo.push), not served: one command's task. */
package com.vivo.push.command;

final class b extends com.vivo.push.l {
    b(com.vivo.push.o command) {
        super(command);
    }
}
