/*
 * Main-thread follow-up to a LAN search, with the same branches as the IP path: an empty token
 * leads to fetchRandomUserPwd, otherwise to fetchCloudCryNum, and then provisionDone is set.
 */
package com.xm.rn;

import com.lib.sdk.bean.StringUtils;

class PostLanSearchRunnable implements Runnable {
    final DevSearchTask parent;
    PostLanSearchRunnable(DevSearchTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (StringUtils.isStringNULL(this.parent.devInfo.getDevToken())) {
            this.parent.view.fetchRandomUserPwd(this.parent.devInfo);
        } else {
            this.parent.view.fetchCloudCryNum(this.parent.devInfo);
        }
        this.parent.view.provisionDone = true;
    }

}
