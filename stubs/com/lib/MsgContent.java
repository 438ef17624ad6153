/* Stand-in for the camera SDK's native library (JNI layer): the payload that comes with each result message. */
package com.lib;

public class MsgContent {
    /** The handle the result was delivered to. */
    public int sender;
    /** The caller's sequence number, handed back unchanged. */
    public int seq;
    public int arg3;
    /** Text result: a JSON name, a device id or a JSON document, by message. */
    public String str;
    /** Binary result (a JSON document as UTF-8 bytes for configs and commands). */
    public byte[] pData;
}
