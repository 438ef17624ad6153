/* Stand-in for the vivo push client (com.vivo.push), not served: one command's task. */
package com.vivo.push.command;

final class ah extends com.vivo.push.l {
    ah(com.vivo.push.o command) {
        super(command);
    }
}
