/*
 * Checks that toString() shows each field's value: it sets every field that is not static final on
 * a basic instance to a random value, renders the text once, then affirms it contains each value's
 * string form.
 */
package com.dorvemex.unittest.commons.pojo;

import com.openpojo.random.RandomFactory;
import com.openpojo.reflection.PojoClass;
import com.openpojo.reflection.PojoField;
import com.openpojo.validation.affirm.Affirm;
import com.openpojo.validation.test.Tester;
import com.openpojo.validation.utils.ValidationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests that toString() shows the values of all fields of the pojo class.
 */
public class ToStringTester implements Tester {

    @Override
    public void run(PojoClass pojoClass) {
        Object instance = ValidationHelper.getBasicInstance(pojoClass);
        List<PojoField> randomFields = new ArrayList<PojoField>();
        for (PojoField pojoField : pojoClass.getPojoFields()) {
            // Static final fields are never set, and since only fields in randomFields are checked
            // afterwards, they are also never looked for in the text.
            if (!ValidationHelper.isStaticFinal(pojoField)) {
                pojoField.set(instance, RandomFactory.getRandomValue(pojoField));
                randomFields.add(pojoField);
            }
        }
        String text = instance.toString();
        for (PojoField pojoField : randomFields) {
            // The value is read back from the instance, and String.valueOf turns null into "null",
            // so a field holding 42 requires "42" somewhere in the text.
            String value = String.valueOf(pojoField.get(instance));
            Affirm.affirmTrue("toString() of " + pojoClass.getName() + " does not contain field " + pojoField.getName()
                    + " with value " + value, text.contains(value));
        }
    }
}
