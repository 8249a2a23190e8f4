/*
 * Wraps Java reflection so that lookups and calls fail softly: missing methods, fields or
 * constructors and failed invocations give null or a zero-like default instead of an exception.
 * findMethod and findField walk from the given class up through its superclasses. At each level
 * they try the public lookup, which includes inherited public members, before the declared one,
 * and make the result accessible. The invoke helpers find a method through findMethod and pass it
 * to invoke, which turns failure into defaultValue of the expected return type.
 */
package com.uc.media.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public abstract class Reflect {

    /**
     * 通过JAVA反射调用原有对象实例的方法，参数类型由实际参数推断，包装类型会换成对应
     * 的基本类型
     *
     * @param returnCls: 期望反射回来的返回值类型的 Class 对象
     * @param receiver: 原有对象实例
     * @param methodName: 原有对象的方法名
     * @param paramVal: 原有对象方法的参数列表
     * @return 方法的返回值，失败时为 returnCls 的默认值
     */
    public static Object invokeByName(Class returnCls, Object receiver, String methodName,
                                      Object... paramVal) {
        // A null receiver gives the default for returnCls without any lookup.
        if (receiver == null) {
            return defaultValue(returnCls);
        }

        Class receiverCls = receiver.getClass();

        Class[] paramCls = new Class[paramVal.length];
        for (int i = 0; i < paramVal.length; i++) {
            // A boxed argument is looked up as its primitive type, so an Integer argument matches
            // a method taking int but not one declared with an Integer parameter. A null argument
            // puts null into the type list, since the map has no null key.
            Class cls = (paramVal[i] == null) ? null : paramVal[i].getClass();
            Class primitiveCls = (Class) primitiveTypes.get(cls);
            paramCls[i] = (primitiveCls == null) ? cls : primitiveCls;
        }

        Method method = null;
        try {
            // findMethod throws NoSuchMethodException for an unknown name and
            // IllegalArgumentException for an empty one. Catching Throwable covers both and leaves
            // method null.
            method = findMethod(receiverCls, methodName, paramCls);
        } catch (Throwable e) {
            // 找不到方法时 method 保持为 null，由 invoke() 返回默认值
        }

        return invoke(returnCls, receiver, method, paramVal);
    }

    /**
     * 通过反射调用构造函数创建实例，参数类型由实际参数推断，包装类型会换成对应的基本类型
     *
     * @return 新建的实例，失败时为 null
     */
    public static Object newInstance(Class cls, Object... paramVal) {
        Class[] paramCls = new Class[paramVal.length];
        for (int i = 0; i < paramVal.length; i++) {
            Class typeCls = (paramVal[i] == null) ? null : paramVal[i].getClass();
            Class primitiveCls = (Class) primitiveTypes.get(typeCls);
            paramCls[i] = (primitiveCls == null) ? typeCls : primitiveCls;
        }

        Constructor constructor;
        try {
            try {
                // A public constructor is tried first, and a declared one only if that lookup
                // fails. Any error in the lookup or in setAccessible leaves constructor null, and
                // the method then returns null.
                constructor = cls.getConstructor(paramCls);
            } catch (Exception e) {
                constructor = cls.getDeclaredConstructor(paramCls);
            }
            constructor.setAccessible(true);
        } catch (Exception e) {
            com.uc.core.rename.com.google.devtools.build.android.desugar.runtime.g.a(e);
            constructor = null;
        }

        Object instance = null;
        if (constructor != null) {
            try {
                // Exceptions thrown by the constructor itself are caught here, leaving instance
                // null.
                instance = constructor.newInstance(paramVal);
            } catch (Exception e) {
                com.uc.core.rename.com.google.devtools.build.android.desugar.runtime.g.a(e);
            }
        }
        return instance;
    }

    /**
     * 反射调用方法，method 为 null 或调用失败时返回 cls 的默认值
     */
    public static Object invoke(Class cls, Object receiver, Method method, Object... paramVal) {
        // method.invoke wraps exceptions from the target in InvocationTargetException, which is an
        // Exception, so they end in a default value. For example, a failing call with cls
        // int.class returns Integer 0.
        if (method != null) {
            try {
                Object v = method.invoke(receiver, paramVal);
                // For void.class the result is forced to null even when the call succeeded.
                return cls == void.class ? null : v;
            } catch (Exception e) {
                com.uc.core.rename.com.google.devtools.build.android.desugar.runtime.g.a(e);
            }
        }
        return defaultValue(cls);
    }

    /**
     * 通过JAVA反射调用原有对象实例的方法
     *
     * @param returnCls: 期望反射回来的返回值类型的 Class 对象
     * @param receiver: 原有对象实例
     * @param methodName: 原有对象的方法名
     * @param paramCls: 原有对象方法的参数类型列表[与实际参数个数匹配]
     * @param paramVal: 原有对象方法的参数列表
     * @return 方法的返回值，失败时为 returnCls 的默认值
     */
    public static Object invokeMethod(Class returnCls, Object receiver, String methodName,
                                      Class[] paramCls, Object[] paramVal) {
        // Unlike invokeByName, the caller supplies paramCls, so boxed parameter types such as
        // Integer can be matched.
        if (receiver == null) {
            return defaultValue(returnCls);
        }

        Class receiverCls = receiver.getClass();

        Method method = null;
        try {
            method = findMethod(receiverCls, methodName, paramCls);
        } catch (Throwable e) {
            // 找不到方法时 method 保持为 null，由 invoke() 返回默认值
        }

        return invoke(returnCls, receiver, method, paramVal);
    }

    public static Object getFieldValue(Class cls, Object receiver, String name) {
        Field field = null;
        // A null receiver skips the lookup, and the method returns the default for cls.
        if (receiver != null) {
            Class receiverCls = receiver.getClass();
            try {
                field = findField(receiverCls, name);
            } catch (Throwable t) {
                // null
            }
        }

        if (field != null) {
            Class fieldCls = field.getType();
            try {
                // Each primitive field is read with its typed getter and boxed. The value is
                // returned as found and not converted to cls; cls only picks the default on
                // failure.
                return (boolean.class == fieldCls) ? field.getBoolean(receiver) :
                        (char.class == fieldCls) ? field.getChar(receiver) :
                                (byte.class == fieldCls) ? field.getByte(receiver) :
                                        (short.class == fieldCls) ? field.getShort(receiver) :
                                                (int.class == fieldCls) ? field.getInt(receiver) :
                                                        (long.class == fieldCls) ? field.getLong(receiver) :
                                                                (float.class == fieldCls) ? field.getFloat(receiver) :
                                                                        (double.class == fieldCls) ? field.getDouble(receiver) :
                                                                                field.get(receiver);
            } catch (Exception e) {
                // null
            }
        }

        return defaultValue(cls);
    }

    public static void setFieldValue(Object receiver, String name, Integer val) {
        Field field = null;
        // receiver must not be null, since getClass is called before the try.
        Class receiverCls = receiver.getClass();
        try {
            field = findField(receiverCls, name);
        } catch (Throwable t) {
            // null
        }

        if (field != null) {
            Class fieldCls = field.getType();
            // A null val throws inside the try when unboxed and is ignored, leaving primitive
            // fields unchanged. Reference-typed fields get null through field.set.
            try {
                if (boolean.class == fieldCls) {
                    // Narrowing follows Java casts: any nonzero value becomes true, and for a byte
                    // field 300 becomes 44 because only the low 8 bits remain.
                    field.setBoolean(receiver, val.intValue() != 0);
                } else if (char.class == fieldCls) {
                    field.setChar(receiver, (char) val.intValue());
                } else if (byte.class == fieldCls) {
                    field.setByte(receiver, val.byteValue());
                } else if (short.class == fieldCls) {
                    field.setShort(receiver, val.shortValue());
                } else if (int.class == fieldCls) {
                    field.setInt(receiver, val);
                } else if (long.class == fieldCls) {
                    field.setLong(receiver, val.longValue());
                } else if (float.class == fieldCls) {
                    field.setFloat(receiver, val.floatValue());
                } else if (double.class == fieldCls) {
                    field.setDouble(receiver, val.doubleValue());
                } else {
                    // Fields of other types receive the Integer object itself, which succeeds only
                    // if the field type can hold an Integer.
                    field.set(receiver, val);
                }
            } catch (Exception e) {
                // null
            }
        }
    }

    /**
     * Returns null when obj's class chain has no "execute" method taking exactly these types. A
     * null obj throws NullPointerException from getClass.
     */
    public static Method findExecuteMethod(Object obj, Class... type) {
        Class cls = obj.getClass();

        Method method = null;
        try {
            method = findMethod(cls, "execute", type);
        } catch (Throwable e) {
            // null
        }

        return method;
    }

    public static Method findMethod(Class cls, String name, Class... paramCls)
            throws NoSuchMethodException {
        if (cls == null) {
            throw new IllegalArgumentException("class is null pointer");
        }

        // A null name throws NullPointerException here rather than IllegalArgumentException.
        if (name.length() == 0) {
            throw new IllegalArgumentException("invalid method name");
        }

        /* 从 cls 开始逐级向父类查找 name 方法 */
        Method method = null;
        NoSuchMethodException th = null;
        // The loop stops at the first class that yields the method. For a class Foo extending Bar,
        // it tries Foo, then Bar, then Object, and th ends up holding the exception from the last
        // class tried.
        for (Class typeCls = cls; method == null && typeCls != null; ) {
            try {
                try {
                    method = typeCls.getMethod(name, paramCls);
                } catch (NoSuchMethodException e) {
                    method = typeCls.getDeclaredMethod(name, paramCls);
                }
            } catch (NoSuchMethodException e) {
                th = e;
                typeCls = typeCls.getSuperclass();
            }
        }

        if (method != null) {
            try {
                // setAccessible can throw on restricted members. The method is still returned, and
                // a later invoke on it that fails yields a default value.
                method.setAccessible(true);
            } catch (Throwable e) {
                // 设置失败时仍返回找到的方法
            }
            return method;
        }

        if (th != null) {
            throw th;
        } else {
            throw new NoSuchMethodException("can't find method " + name +
                    "(" + Arrays.toString(paramCls) + ") in class " + cls);
        }
    }

    /*
     * 在 cls 及其父类中查找 field
     */
    public static Field findField(Class cls, String name) throws NoSuchFieldException {
        if (name.length() == 0) {
            throw new IllegalArgumentException("invalid field name");
        }

        /* 从 cls 开始逐级向父类查找 name 字段 */
        Field field = null;
        NoSuchFieldException th = null;
        // If cls is null the loop never runs and th stays null, so the fallback
        // NoSuchFieldException naming class null is thrown.
        for (Class c = cls; field == null && c != null; ) {
            try {
                try {
                    field = c.getField(name);
                } catch (NoSuchFieldException e) {
                    field = c.getDeclaredField(name);
                }
            } catch (NoSuchFieldException e) {
                th = e;
                c = c.getSuperclass();
            }
        }

        if (field != null) {
            try {
                field.setAccessible(true);
            } catch (Throwable whenHiddenApiSavedMe) {
            }
            return field;
        }

        if (th != null) {
            throw th;
        } else {
            throw new NoSuchFieldException("can't find field " + name + " in class " + cls);
        }
    }

    /**
     * 对于基础类型，这里给出对应的默认值，其余类型返回 null
     */
    private static Object defaultValue(Class cls) {
        // void and reference types give null, numeric primitives give a boxed zero, and boolean
        // gives FALSE. char.class is not listed, so it also gives null.
        return (void.class == cls) ? null :
                (boolean.class == cls) ? Boolean.FALSE :
                        (byte.class == cls) ? Byte.valueOf((byte) 0) :
                                (short.class == cls) ? Short.valueOf((short) 0) :
                                        (int.class == cls) ? Integer.valueOf(0) :
                                                (long.class == cls) ? Long.valueOf(0) :
                                                        (float.class == cls) ? (Object) Float.valueOf(0) :
                                                                (double.class == cls) ? Double.valueOf(0) : null;
    }

    private static final HashMap primitiveTypes;

    static {
        primitiveTypes = new HashMap();

        // Keys are wrapper classes and values are their primitive classes. Void maps to void, so a
        // Void argument is looked up as void.
        primitiveTypes.put(Boolean.class, boolean.class);
        primitiveTypes.put(Character.class, char.class);
        primitiveTypes.put(Byte.class, byte.class);
        primitiveTypes.put(Short.class, short.class);
        primitiveTypes.put(Integer.class, int.class);
        primitiveTypes.put(Long.class, long.class);
        primitiveTypes.put(Float.class, float.class);
        primitiveTypes.put(Double.class, double.class);

        primitiveTypes.put(Void.class, void.class);
    }
}
