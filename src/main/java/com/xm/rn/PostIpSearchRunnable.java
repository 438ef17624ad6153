/*
 * Main-thread follow-up to an IP-based search. A device without a token has its credentials
 * fetched; otherwise its cloud number is fetched. Both paths set provisionDone.
 */
package com.xm.rn;

import com.lib.sdk.bean.StringUtils;

class PostIpSearchRunnable implements Runnable {
    final DevSearchTask parent;

    PostIpSearchRunnable(DevSearchTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if(StringUtils.isStringNULL(parent.devInfo.getDevToken())){
            parent.view.fetchRandomUserPwd(parent.devInfo);
        } else {
            parent.view.fetchCloudCryNum(parent.devInfo);
        }
        parent.view.provisionDone = true;
    }
}
