package com.dorvemex.unittest.commons.pojo.chain;

import com.openpojo.reflection.PojoField;

public final class FieldFilters {

    private FieldFilters() {
    }

    public static FieldFilter staticFieldRemover() {
        return new FieldFilter() {

            @Override
            public boolean test(PojoField pojoField) {
                return !pojoField.isStatic();
            }

        };
    }

    public static FieldFilter excludeFields(String... fieldNames) {
        return new FieldFilter() {

            @Override
            public boolean test(PojoField pojoField) {
                for (String name : fieldNames) {
                    if (name.equals(pojoField.getName())) return false;
                }
                return true;
            }
        };
    }

    public static FieldFilter includeFields(String... fieldNames) {
        return new FieldFilter() {
            @Override
            public boolean test(PojoField pojoField) {
                for (String name : fieldNames) {
                    if (name.equals(pojoField.getName())) return true;
                }
                return false;
            }
        };
    }


}
