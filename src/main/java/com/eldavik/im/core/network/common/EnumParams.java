/*
 * A string-keyed parameter map tagged with one constant of an enum type. Because the enum is a
 * type parameter, methods taking params for different enums have distinct signatures. put
 * overwrites an existing key, and get returns null for a missing one.
 */
package com.eldavik.im.core.network.common;

import java.util.HashMap;
import java.util.Map;

//用于封装可扩展的参数列表和HashMap不同，它允许编译器识别带有不同参数的方法之间的区别，比如：

//public void f1(EnumParams<RequestName.Share> params)
//public void f2(EnumParams<RequestName.UserInfo> params)

//编译器会比较泛型类，从而区分这两个函数。

@SuppressWarnings("unused")
public class EnumParams<EnumType extends  Enum<EnumType>> {
    private Enum<EnumType> enumKey;
    private Map<String, Object> values = new HashMap<String, Object>();

    public EnumParams(EnumType key) {
        enumKey = key;
    }

    public Enum<EnumType> getEnumKey() {
        return enumKey;
    }

    public void put(String key, Object v) {
        values.put(key, v);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object getOrDefault(String key, Object defaultValue) {
        Object value = values.get(key);
        // A key stored with a null value also yields defaultValue.
        if (value != null) {
            return value;
        }
        return defaultValue;
    }
}
