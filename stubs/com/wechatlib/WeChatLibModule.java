/* Stand-in for the React Native WeChat bridge (com.wechatlib), which is not served: only the member this app calls. */
package com.wechatlib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Reads the chat app's answer out of the intent it returned with (the chat SDK's own bundle form) and logs it. */
public class WeChatLibModule {
    private static final String TAG = "WeChatLib";

    /**
     * Only logs the response; the real bridge hands the intent to the WeChat API, which forwards
     * it to JavaScript.
     */
    public static void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            Log.w(TAG, "intent without a response");
            return;
        }
        final int type = extras.getInt("_wxapi_command_type");
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }

            @Override
            public boolean checkArgs() {
                return true;
            }
        };
        resp.fromBundle(extras);
        Log.i(TAG, "response type=" + resp.getType() + " errCode=" + resp.errCode + " errStr=" + resp.errStr);
    }
}
