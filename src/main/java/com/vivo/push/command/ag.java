/*
 * Turns the integer code returned by data.b() into a new object that wraps the same data. Method a
 * returns a com.vivo.push.l and method b returns a z, each through a switch over fixed codes, and
 * both return null for any code they do not list.
 */
package com.vivo.push.command;

public final class ag {
    /**
     * Codes 0, 2000 to 2005 and 2008 to 2015 all lead to ah. Codes 12, 100, 101, 2006 and 2007 are
     * mapped only here and not in b.
     */
    public static com.vivo.push.l a(com.vivo.push.o data) {
        switch (data.b()) {
            case 0:
                return new ah(data);
            case 1:
                return new aa(data);
            case 2:
                return new h(data);
            case 3:
                return new p(data);
            case 4:
                return new r(data);
            case 5:
                return new u(data);
            case 6:
                return new x(data);
            case 7:
                return new n(data);
            case 8:
                return new l(data);
            case 9:
                return new g(data);
            case 10:
                return new d_2(data);
            case 11:
                return new ad(data);
            case 12:
                return new f_2(data);
            case 20:
                return new af(data);
            case 100:
                return new b(data);
            case 101:
                return new c_2(data);
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                return new ah(data);
            case 2006:
                return new a(data);
            case 2007:
                return new ai(data);
            case 2008:
            case 2009:
            case 2010:
            case 2011:
            case 2012:
            case 2013:
            case 2014:
            case 2015:
                return new ah(data);
            // Unlisted codes, such as 13 or 2016, give null, so callers must check the result.
            default:
                return null;
        }
    }

    /**
     * Maps a subset of a's codes plus 2016, the only code that yields k, while code 0 and the 2000
     * to 2015 range give null here. Classes returned by both methods, such as aa and af, must be
     * assignable to both l and z.
     */
    public static z b(com.vivo.push.o data) {
        switch (data.b()) {
            case 1:
                return new aa(data);
            case 2:
                return new h(data);
            case 3:
                return new p(data);
            case 4:
                return new r(data);
            case 5:
                return new u(data);
            case 6:
                return new x(data);
            case 7:
                return new n(data);
            case 8:
                return new l(data);
            case 9:
                return new g(data);
            case 10:
                return new d_2(data);
            case 11:
                return new ad(data);
            case 20:
                return new af(data);
            case 2016:
                return new k(data);
            default:
                return null;
        }
    }
}
