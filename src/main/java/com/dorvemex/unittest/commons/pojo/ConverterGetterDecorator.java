package com.dorvemex.unittest.commons.pojo;

import com.openpojo.reflection.PojoClass;
import com.openpojo.reflection.PojoField;
import com.openpojo.reflection.PojoMethod;
import com.openpojo.validation.test.Tester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.powermock.reflect.Whitebox;

public abstract class ConverterGetterDecorator implements Tester {

    private final Map<String, String> fieldsAndConverters;

    public ConverterGetterDecorator(Map<String, String> fieldsAndConverters) {
        this.fieldsAndConverters = fieldsAndConverters;
    }

    public ConverterGetterDecorator(String... keyValues) {
        this(toMap(keyValues));
    }

    public ConverterGetterDecorator(String getterNamePostfix, List<String> fieldNames) {
        int postfixLength = getterNamePostfix.length();
        fieldsAndConverters = new HashMap<String, String>();
        for (String fieldName : fieldNames) {
            if (fieldName.endsWith(getterNamePostfix)) {
                String newFieldName = fieldName.substring(0, fieldName.length() - postfixLength);
                fieldsAndConverters.put(fieldName, newFieldName);
            }
        }
    }

    protected static Map<String, String> toMap(final String[] array) {
        Map<String, String> map = new HashMap<String, String>(array.length / 2);
        for (int i = 0; i < array.length; i = i + 2) {
            if (array[i + 1] != null) {
                String key = array[i];
                String value = array[i + 1];
                map.put(key, value);
            }
        }
        return map;
    }

    protected PojoField getPojoField(PojoClass pojoClass, String fieldName) {
        for (PojoField pojoField : pojoClass.getPojoFields())
            if (pojoField.getName().equals(fieldName)) {
                return pojoField;
            }
        return null;
    }

    protected PojoMethod getGetter(PojoField pojoField) {
        return Whitebox.getInternalState(pojoField, "fieldGetter");
    }

    public Map<String, String> getFieldsAndConverters() {
        return fieldsAndConverters;
    }

}
