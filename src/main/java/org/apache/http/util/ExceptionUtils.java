package org.apache.http.util;

import java.lang.reflect.Method;

public final class ExceptionUtils {
    /**
     * Looked up once when the class loads. Null when Throwable has no initCause(Throwable), and
     * initCause then does nothing.
     */
    private static final Method INIT_CAUSE_METHOD = getInitCauseMethod();

    private static Method getInitCauseMethod() {
        try {
            return Throwable.class.getMethod("initCause", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Sets cause as the cause of throwable by reflection. Any exception from invoke is swallowed.
     */
    public static void initCause(Throwable throwable, Throwable cause) {
        if (INIT_CAUSE_METHOD != null) {
            try {
                INIT_CAUSE_METHOD.invoke(throwable, new Object[]{cause});
            } catch (Exception e) {
            }
        }
    }

    private ExceptionUtils() {
    }
}
