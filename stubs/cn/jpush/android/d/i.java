package cn.jpush.android.d;

/**
 * Stand-in for the push library's internals: calls a public method of an object by reflection.
 */
public class i {
    public static Object a(Object target, String methodName, Class[] types, Object[] args) throws Exception {
        return target.getClass().getMethod(methodName, types).invoke(target, args);
    }
}
