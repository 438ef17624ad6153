/* Stand-in for the camera SDK's native helper class: C-style buffers (fixed byte arrays holding
   NUL-terminated UTF-8 text) and the byte image of a struct as the native library reads it. */
package com.basic;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class G {
    /** The text held in a buffer: its bytes up to the first NUL (all of them when there is none). */
    public static String ToString(byte[] buf) {
        if (buf == null) return "";
        int end = 0;
        while (end < buf.length && buf[end] != 0) end++;
        return new String(buf, 0, end, StandardCharsets.UTF_8);
    }

    /** Writes the text into the buffer, NUL-terminated and cut to fit; the rest is zeroed. */
    public static void SetValue(byte[] dst, String value) {
        java.util.Arrays.fill(dst, (byte) 0);
        if (value == null) return;
        byte[] src = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length - 1));
    }

    /** The struct's (or struct array's) instance fields in declaration order: byte arrays as they are,
        ints as 4 little-endian bytes, nested structs the same way. */
    public static byte[] ObjToBytes(Object obj) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(obj, out);
        return out.toByteArray();
    }

    private static void write(Object obj, ByteArrayOutputStream out) {
        if (obj == null) return;
        if (obj instanceof byte[]) {
            out.write((byte[]) obj, 0, ((byte[]) obj).length);
        } else if (obj instanceof Integer) {
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((Integer) obj).array(), 0, 4);
        } else if (obj.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(obj); i++) write(Array.get(obj, i), out);
        } else {
            for (Field f : obj.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    write(f.get(obj), out);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
