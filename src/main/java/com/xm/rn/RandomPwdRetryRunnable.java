/*
 * Reissues the random user name and password request for the same device after a retryable
 * failure.
 */
package com.xm.rn;

class RandomPwdRetryRunnable implements Runnable{
    final RandomPwdListener parent;

    RandomPwdRetryRunnable(RandomPwdListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.view.fetchRandomUserPwd(parent.devInfo);
    }
}
