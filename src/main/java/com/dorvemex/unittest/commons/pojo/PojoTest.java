package com.dorvemex.unittest.commons.pojo;

import com.openpojo.reflection.PojoClass;
import com.openpojo.reflection.impl.PojoClassFactory;
import com.openpojo.validation.Validator;
import com.openpojo.validation.ValidatorBuilder;
import com.openpojo.validation.test.impl.GetterTester;
import com.openpojo.validation.test.impl.SetterTester;

import java.util.List;

import junitparams.JUnitParamsRunner;
import junitparams.Parameters;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Test case for testing simple POJO classes.
 */
@RunWith(JUnitParamsRunner.class)
public abstract class PojoTest {

    public static final Validator DEFAULT_VALIDATOR = ValidatorBuilder.create()
            .with(new SetterTester())
            .with(new GetterTester())
            .build();

    private Validator validator;

    @Test
    @Parameters(method = "classesToTest")
    public void testAccessorsAndMutators(final Class<?> pojoClass) {
        Validator theValidator = getValidator();
        if (null == theValidator) {
            theValidator = DEFAULT_VALIDATOR;
        }

        // Getting PojoClass model and using it with validator.
        final PojoClass extendedPojoClass = PojoClassFactory.getPojoClass(pojoClass);
        theValidator.validate(extendedPojoClass);
    }

    public Validator getValidator() {
        return validator;
    }

    public void setValidator(final Validator validator) {
        this.validator = validator;
    }

    /**
     * Returns list of classes which are about to be tested within a series of tests.
     *
     * @return list of classes for testing.
     */
    protected abstract List<Class<?>> classesToTest();

}
