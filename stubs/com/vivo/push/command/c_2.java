/* Stand-in for the vivo push client (com.vivo.push), not served: one command's task. */
package com.vivo.push.command;

final class c_2 extends com.vivo.push.l {
    c_2(com.vivo.push.o command) {
        super(command);
    }
}
