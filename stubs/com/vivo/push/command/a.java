/* Stand-in for the vivo push client (com.vivo.push), not served: one command's task. */
package com.vivo.push.command;

final class a extends com.vivo.push.l {
    a(com.vivo.push.o command) {
        super(command);
    }
}
