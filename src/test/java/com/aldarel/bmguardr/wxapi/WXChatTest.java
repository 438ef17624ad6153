/*
 * Tests the customer-service chat module and its entry activity against a fake chat app: a package
 * with the expected signature and SDK version, plus a content provider that records the query it
 * is sent. Opening the chat must reach the provider only when the installed app reports a new
 * enough SDK version, and the entry activity must log the response it is given and finish.
 */
package com.aldarel.bmguardr.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WXChatTest {
    /** The chat app's side: its provider records what the SDK asks it to open. */
    public static class ChatApp extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself, so the test reads what was
         * recorded through the class.
         */
        static Uri uri;
        static String[] args;

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Only the open-chat query is recorded; any other query is ignored and answered with
            // no cursor.
            if (u.getPath().endsWith("openCustomerServiceChat")) {
                uri = u;
                args = a;
            }
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private void installChatApp(int sdkVersion) throws Exception {
        // Reads the signature the SDK keeps in a private field so the fake package carries that
        // same signature.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) sig.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        // The SDK version the fake app advertises in its metadata, which the two open attempts
        // below vary.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", sdkVersion);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        // Cleared on every install so a value left from an earlier open cannot satisfy the null
        // check.
        ChatApp.uri = null;
        Robolectric.setupContentProvider(ChatApp.class, "com.tencent.mm.sdk.comm.provider");
    }

    @Test
    public void openWxChatAsksTheChatAppForTheServiceChatOnlyWhenItIsNewEnough() throws Exception {
        WXOpenCustomerServiceChatModule module =
                new WXOpenCustomerServiceChatModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // One below 671090490, so the module must not query the provider at all.
        installChatApp(671090489);
        module.openWxChat();
        assertNull(ChatApp.uri);

        installChatApp(671090490);
        module.openWxChat();
        // The selection arguments carry the app id, corp id and service URL the module sends.
        assertArrayEquals(new String[]{"YOUR_WECHAT_APP_ID", "YOUR_CORP_ID", "https://work.weixin.qq.com/kfid/YOUR_KF_ID"},
                ChatApp.args);
    }

    @Test
    public void entryActivityHandsTheChatAppsAnswerOnAndFinishes() {
        WXOpenCustomerServiceChat.Resp resp = new WXOpenCustomerServiceChat.Resp();
        resp.errCode = -2;
        resp.errStr = "user cancelled";
        Bundle bundle = new Bundle();
        // The response is serialised into a bundle and passed as the intent's extras.
        resp.toBundle(bundle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);

        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, intent).create();

        // Creating the activity alone must be enough for it to handle the response and finish.
        assertTrue(controller.get().isFinishing());
        assertTrue(ShadowLog.getLogsForTag("WeChatLib").stream().anyMatch(l ->
                l.msg.equals("response type=" + resp.getType() + " errCode=-2 errStr=user cancelled")));
    }
}
