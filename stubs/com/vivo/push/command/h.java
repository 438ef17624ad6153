/* Stand-in for the vivo push client (com.vivo.push), not served: one received command's task. */
package com.vivo.push.command;

final class h extends z {
    h(com.vivo.push.o command) {
        super(command);
    }
}
