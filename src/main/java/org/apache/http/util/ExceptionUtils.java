package org.apache.http.util;

import java.lang.reflect.Method;

public final class ExceptionUtils {
    /**
     * Looked up once when the class loads. Null when Throwable has no initCause(Throwable), and
     * initCause then does nothing.
     */
    private static final Method INIT_CAUSE_METHOD = getInitCauseMethod();
    static Class class$java$lang$Throwable;

    /**
     * Turns the checked lookup failure into an error, so callers need no catch.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The Throwable class is cached in the static field, so later lookups skip Class.forName.
     */
    private static Method getInitCauseMethod() {
        try {
            Class[] clsArr = new Class[1];
            Class cls = class$java$lang$Throwable;
            if (cls == null) {
                cls = classForName("java.lang.Throwable");
                class$java$lang$Throwable = cls;
            }
            clsArr[0] = cls;
            Class cls2 = class$java$lang$Throwable;
            if (cls2 == null) {
                cls2 = classForName("java.lang.Throwable");
                class$java$lang$Throwable = cls2;
            }
            return cls2.getMethod("initCause", clsArr);
        } catch (NoSuchMethodException e2) {
            return null;
        }
    }

    /**
     * Sets th2 as the cause of th by reflection. Any exception from invoke is swallowed.
     */
    public static void initCause(Throwable th, Throwable th2) {
        if (INIT_CAUSE_METHOD != null) {
            try {
                INIT_CAUSE_METHOD.invoke(th, new Object[]{th2});
            } catch (Exception e) {
            }
        }
    }

    private ExceptionUtils() {
    }
}
