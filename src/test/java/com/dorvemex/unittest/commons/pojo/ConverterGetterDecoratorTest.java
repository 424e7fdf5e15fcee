/*
 * Checks the base class for converter getter testers through a subclass whose run does nothing.
 * Its three constructors each build a map from field name to converter name, and its helpers find
 * a PojoField by name and then that field's getter.
 */
package com.dorvemex.unittest.commons.pojo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.entry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.openpojo.reflection.PojoClass;
import com.openpojo.reflection.impl.PojoClassFactory;

public class ConverterGetterDecoratorTest {

    /**
     * A concrete subclass that only gives access to the constructors and helpers; run is left
     * empty.
     */
    static class ConverterTester extends ConverterGetterDecorator {
        ConverterTester(Map<String, String> fieldsAndConverters) {
            super(fieldsAndConverters);
        }

        ConverterTester(String... keyValues) {
            super(keyValues);
        }

        ConverterTester(String getterNamePostfix, List<String> fieldNames) {
            super(getterNamePostfix, fieldNames);
        }

        @Override
        public void run(PojoClass pojoClass) {
        }
    }

    @Test
    public void constructorsMapFieldsToConverters() {
        assertThat(new ConverterTester(Collections.singletonMap("a", "b")).getFieldsAndConverters()).containsOnly(entry("a", "b"));
        // The varargs are read as key and value pairs; the trailing pair "c" and null leaves no
        // entry, so only a to b remains.
        assertThat(new ConverterTester("a", "b", "c", null).getFieldsAndConverters()).containsOnly(entry("a", "b"));
        // A field ending in the postfix maps to its name without the postfix, so "ageAsText" maps
        // to "age"; "name" lacks the postfix and is left out.
        assertThat(new ConverterTester("AsText", Arrays.asList("ageAsText", "name")).getFieldsAndConverters())
                .containsOnly(entry("ageAsText", "age"));
    }

    @Test
    public void findsFieldsAndTheirGetters() {
        PojoClass person = PojoClassFactory.getPojoClass(Pojos.Person.class);
        ConverterTester tester = new ConverterTester();
        assertThat(tester.getGetter(tester.getPojoField(person, "name")).getName()).isEqualTo("getName");
        // An unknown field name gives null rather than an exception.
        assertThat(tester.getPojoField(person, "missing")).isNull();
    }
}
