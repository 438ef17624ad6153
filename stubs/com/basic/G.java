/* Stand-in for the camera SDK's native struct helpers (com.basic.G): Java structs to the byte layout the native
   library reads and back. Layout here: the struct's public instance fields sorted by name (st_01_, st_05_, ...),
   an int as 4 little-endian bytes, a byte[] as its bytes, a nested struct in place; an array of structs end to end. */
package com.basic;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class G {
    public static byte[] ObjToBytes(Object obj) {
        ByteBuffer out = ByteBuffer.allocate(size(obj)).order(ByteOrder.LITTLE_ENDIAN);
        walk(obj, out, true);
        return out.array();
    }

    /** Fills a struct from bytes in the ObjToBytes layout. */
    public static void BytesToObj(Object obj, byte[] data) {
        walk(obj, ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), false);
    }

    /** Copies a string's UTF-8 bytes into a fixed-size field, zero-filled and cut to leave a terminating 0. */
    public static void SetValue(byte[] dst, String value) {
        java.util.Arrays.fill(dst, (byte) 0);
        if (value == null) return;
        byte[] src = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length - 1));
    }

    /** The text of a zero-terminated field. */
    public static String ToString(byte[] src) {
        if (src == null) return "";
        int n = 0;
        while (n < src.length && src[n] != 0) n++;
        return new String(src, 0, n, StandardCharsets.UTF_8);
    }

    private static List<Field> fields(Object obj) {
        List<Field> out = new ArrayList<>();
        for (Field f : obj.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) out.add(f);
        }
        out.sort(Comparator.comparing(Field::getName));
        return out;
    }

    private static int size(Object obj) {
        if (obj.getClass().isArray()) {
            int n = 0;
            for (int i = 0; i < Array.getLength(obj); i++) n += size(Array.get(obj, i));
            return n;
        }
        int n = 0;
        try {
            for (Field f : fields(obj)) {
                Object v = f.get(obj);
                n += f.getType() == int.class ? 4 : v instanceof byte[] ? ((byte[]) v).length : size(v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return n;
    }

    private static void walk(Object obj, ByteBuffer buf, boolean write) {
        if (obj.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(obj); i++) walk(Array.get(obj, i), buf, write);
            return;
        }
        try {
            for (Field f : fields(obj)) {
                Object v = f.get(obj);
                if (f.getType() == int.class) {
                    if (write) buf.putInt((Integer) v);
                    else f.setInt(obj, buf.getInt());
                } else if (v instanceof byte[]) {
                    if (write) buf.put((byte[]) v);
                    else buf.get((byte[]) v);
                } else {
                    walk(v, buf, write);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
