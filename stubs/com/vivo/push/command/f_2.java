/* Stand-in for the vivo push client (com.vivo.push), not served: one command's task. */
package com.vivo.push.command;

final class f_2 extends com.vivo.push.l {
    f_2(com.vivo.push.o command) {
        super(command);
    }
}
