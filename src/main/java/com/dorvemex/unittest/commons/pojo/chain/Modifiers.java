package com.dorvemex.unittest.commons.pojo.chain;

import com.openpojo.reflection.PojoClass;
import com.openpojo.reflection.PojoField;
import com.openpojo.reflection.impl.PojoClassImpl;

import java.util.ArrayList;
import java.util.List;

public final class Modifiers {
    private Modifiers() {
    }

    public static Modifier fieldFilter(final FieldFilter fieldFilter) {
        return new Modifier() {
            @Override
            public PojoClass modify(PojoClass source) {
                List<PojoField> filteredFields = new ArrayList<PojoField>();
                for (PojoField pojoField : source.getPojoFields()) {
                    if (fieldFilter.test(pojoField)) filteredFields.add(pojoField);
                }
                return new PojoClassImpl(source.getClazz(), filteredFields, source.getPojoMethods());
            }
        };
    }

    public static Modifier staticFieldFilter() {
        return fieldFilter(FieldFilters.staticFieldRemover());
    }

    public static Modifier excludeFields(String... fieldNames) {
        return fieldFilter(FieldFilters.excludeFields(fieldNames));
    }

    public static Modifier includeFields(String... fieldNames) {
        return fieldFilter(FieldFilters.includeFields(fieldNames));
    }
}
