/*
 * Reissues the GetCloudCryNum request for the same device after a retryable failure.
 */
package com.xm.rn;

class CloudCryNumRetryRunnable implements Runnable {
    final CloudCryNumListener parent;

    CloudCryNumRetryRunnable(CloudCryNumListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.view.fetchCloudCryNum(parent.devInfo);
    }
}
