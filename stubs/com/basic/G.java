/* Stand-in for the camera SDK's native helper G: turns the SDK's C structs (classes of st_NN_name fields) into
   the byte layout the native calls take, and C strings in fixed byte arrays to and from Java strings. Layout:
   fields in st_NN order; byte[] as is, int as 4 bytes little-endian, a struct field or array of structs in place. */
package com.basic;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class G {
    /** The struct (or array of structs) as the native side lays it out. */
    public static byte[] ObjToBytes(Object obj) {
        ByteBuffer out = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);
        put(out, obj);
        return Arrays.copyOf(out.array(), out.position());
    }

    private static void put(ByteBuffer out, Object v) {
        if (v == null) return;
        if (v instanceof byte[]) {
            out.put((byte[]) v);
        } else if (v instanceof Integer) {
            out.putInt((Integer) v);
        } else if (v instanceof Float) {
            out.putFloat((Float) v);
        } else if (v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) put(out, Array.get(v, i));
        } else {
            try {
                for (Field f : fields(v.getClass())) put(out, f.get(v));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Field f : c.getFields()) {
            if (f.getName().matches("st_\\d+_.*")) list.add(f);
        }
        list.sort(Comparator.comparingInt(f -> Integer.parseInt(f.getName().split("_")[1])));
        return list;
    }

    /** Writes a C string into the array: UTF-8 bytes, cut to leave the terminating zero, rest zeroed. */
    public static void SetValue(byte[] dst, String value) {
        Arrays.fill(dst, (byte) 0);
        if (value == null) return;
        byte[] b = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, dst, 0, Math.min(b.length, dst.length - 1));
    }

    /** The C string held in the array (up to its first zero byte). */
    public static String ToString(byte[] src) {
        if (src == null) return "";
        int n = 0;
        while (n < src.length && src[n] != 0) n++;
        return new String(src, 0, n, StandardCharsets.UTF_8);
    }
}
