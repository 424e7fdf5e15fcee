/*
 * Runs a JUnit test that checks the getters and setters of every class found in the listed
 * packages with OpenPojo. Each failure goes into the ErrorCollector, so one bad class does not
 * stop the others from being checked.
 */
package com.dorvemex.unittest.commons.pojo.easylines;

import com.openpojo.reflection.impl.PojoClassFactory;
import com.openpojo.validation.Validator;
import com.openpojo.validation.ValidatorBuilder;
import com.openpojo.validation.test.impl.GetterTester;
import com.openpojo.validation.test.impl.SetterTester;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;

public class OpenPojoExample {
    @Rule
    public ErrorCollector collector = new ErrorCollector();

    private static final List<String> PACKAGES = Collections.unmodifiableList(Arrays.asList("com.freedom.freeware"));

    @Test
    public void testOpenPojo(){
        Validator validator = ValidatorBuilder.create()
                .with(new SetterTester())
                .with(new GetterTester())
                .build();

        // PackageUtil returns an empty list when a package directory cannot be found. In that case
        // the loop never runs and the test passes without checking anything.
        List<Class> classList = PackageUtil.getAllClasses(PACKAGES);

        for (Class clazz : classList) {
            try {
                validator.validate(PojoClassFactory.getPojoClass(clazz));
            } catch (Exception | AssertionError ex){
                collector.addError(ex);
            }
        }
    }

}
