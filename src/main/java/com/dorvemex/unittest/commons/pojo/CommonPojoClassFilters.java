package com.dorvemex.unittest.commons.pojo;

import com.openpojo.reflection.PojoClass;
import com.openpojo.reflection.PojoClassFilter;
import com.openpojo.reflection.filters.FilterClassName;

import java.lang.reflect.Method;

public final class CommonPojoClassFilters {
    private CommonPojoClassFilters() {
    }

    public static PojoClassFilter nameDoesNotEndWith(String name) {
        return new FilterClassName("^((?!" + name + "$).)*$");
    }

    public static PojoClassFilter overridingToString() {
        return new HasToStringPojoClassFilter();
    }

    private static class HasToStringPojoClassFilter implements PojoClassFilter {

        @Override
        public boolean include(PojoClass pojoClass) {
            Class<?> clazz = pojoClass.getClazz();
            try {
                Method method = clazz.getMethod("toString");
                return method.getDeclaringClass() == clazz;
            } catch (NoSuchMethodException e) {
                return false;
            }
        }
    }

}
