/*
 * React Native module "WXOpenCustomerServiceChat" whose openWxChat asks the installed WeChat app
 * to open a customer-service chat. The constructor stores the React context in a static field.
 * openWxChat reads that field, so the module must be constructed before the method is called.
 */
package com.aldarel.bmguardr.wxapi;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXOpenCustomerServiceChatModule extends ReactContextBaseJavaModule {

    private  static ReactContext context;

    public  WXOpenCustomerServiceChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "WXOpenCustomerServiceChat";
    }

    //打开客服聊天页面
    @ReactMethod
    public void openWxChat(){
        String appId = "YOUR_WECHAT_APP_ID"; // 填移动应用(App)的 AppId，非小程序的 AppID
        // A new API handle is created on every call, using the stored context and the app id.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        int wxSdkVersion = api.getWXAppSupportAPI();
        // If the installed WeChat reports an API level below the one needed for customer-service
        // chat, nothing is sent, and JavaScript receives no result either way.
        if (wxSdkVersion >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID"; // 企业微信的corpId
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服URL
            // sendReq only hands the request to WeChat, and its return value is ignored.
            api.sendReq(req);
        }
    }
}
