/* Stand-in for the vivo push client (com.vivo.push), not served: one command's task. */
package com.vivo.push.command;

final class ai extends com.vivo.push.l {
    ai(com.vivo.push.o command) {
        super(command);
    }
}
