/*
 * Collects the declared fields of a class and of each superclass, stopping before the given class,
 * with a child's fields listed before its parent's.
 */
package com.ralsadex.smartdevice.http;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * http请求数据解析相关辅助类。
 */
public class DataParseUtils {

    public static List<Field> getFields(Class<?> tClass, Class<?> tSuperClass) {

        List<Field> fields = new ArrayList<Field>();
        // getFields(B, A), where B extends A, returns only B's fields; if the stop class is never
        // reached, Object's null superclass makes the next equals call throw NullPointerException.
        if (!tClass.equals(tSuperClass)) {
            for (Field field : tClass.getDeclaredFields()) {
                fields.add(field); // child first!
            }
            fields.addAll(getFields(
                    tClass.getSuperclass(), tSuperClass));
        }

        return fields;
    }
}
