/*
 * Finds a declared method by name and invokes it, fetches declared fields, and builds accessor
 * names from field names. Lookup and invocation failures are printed to standard output and
 * returned as null rather than thrown.
 */
package com.prirofen.virtualtouchutil1.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/*
 *The class is to obtain method
 */
public class ReflectUtil {
    /**
     * Searches only methods declared on the class itself, not inherited ones. It returns the first
     * method whose name matches, whatever its parameters, so among overloads the choice depends on
     * the unspecified order of getDeclaredMethods.
     */
    public static Method getMethod(Class<?> clazz, String methodName) {
        Method method = null;
        try {
            Method[] allMethod = clazz.getDeclaredMethods();
            for (Method m : allMethod) {
                if (m.getName().equals(methodName)) {
                    method = m;
                    break;
                }
            }
        } catch (Exception ex) {
            System.out.println("[ReflectUtil] getMethod error methodName:" + methodName + ex.toString());
        }
        return method;
    }

    /**
     * Returns null when no method matches, when the method returns null or void, and when the call
     * throws. Callers cannot tell these cases apart.
     */
    public static Object invokeMethod(Object object, String
            methodName, Object... parameters) {
        Object returnValue = null;
        try {
            Method method = getMethod(object.getClass(), methodName);
            if (method != null) {
                returnValue = method.invoke(object, parameters);
            }
        } catch (Exception ex) {
            System.out.println("[ReflectUtil] invokeMethod error :" + methodName + " on " + object.toString() + ex.toString());
        }

        return returnValue;
    }

    public static <T> Field getDeclaredField(Class<T> clazz, String fieldName) {
        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (Exception e) {
            System.out.println("[ReflectUtil] getDeclaredField error :" + fieldName);
        }

        return field;
    }

    /**
     * Upper-cases only the first character, so "deviceId" gives "setDeviceId". An empty name
     * throws from substring.
     */
    public static String getSetter(String fieldName) {
        String fistChar = fieldName.substring(0, 1);
        String name = fieldName.substring(1, fieldName.length());
        return "set" + fistChar.toUpperCase() + name;
    }

    public static String getGetter(String fieldName) {
        String fistChar = fieldName.substring(0, 1);
        String name = fieldName.substring(1, fieldName.length());
        return "get" + fistChar.toUpperCase() + name;
    }

    /**
     * Only primitive boolean fields get the "is" prefix, so "enabled" gives "isEnabled". A Boolean
     * wrapper field still gets "get".
     */
    public static String getGetter(Field field) {
        String fieldName = field.getName();
        String fistChar = fieldName.substring(0, 1);
        String name = fieldName.substring(1, fieldName.length());
        return field.getType().equals(boolean.class) ? "is" + fistChar.toUpperCase() + name :
                "get" + fistChar.toUpperCase() + name;
    }
}
