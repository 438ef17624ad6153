/* Stand-in for the camera SDK's alarm-push (Mps) init struct: the push token(s) and their app type(s),
   several joined by "&&". Its byte image (com.basic.G.ObjToBytes) is what MpsClient.Init reads. */
package com.lib.Mps;

public class SMCInitInfo {
    public byte[] st_2_token = new byte[1024];
    public byte[] st_5_appType = new byte[256];
}
