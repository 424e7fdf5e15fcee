/*
 * Checks that each public constructor of a pojo class builds an instance: it fills one random
 * value per parameter, invokes the constructor and affirms the result is of the pojo class.
 * Constructors that are not public are skipped.
 */
package com.dorvemex.unittest.commons.pojo;

import com.openpojo.random.RandomFactory;
import com.openpojo.reflection.PojoClass;
import com.openpojo.reflection.PojoMethod;
import com.openpojo.validation.affirm.Affirm;
import com.openpojo.validation.test.Tester;

/**
 * Tests that each public constructor of the pojo class creates an instance when called with random arguments.
 */
public class ConstructorTester implements Tester {

    @Override
    public void run(PojoClass pojoClass) {
        for (PojoMethod constructor : pojoClass.getPojoConstructors()) {
            if (constructor.isPublic()) {
                Object[] arguments = new Object[constructor.getPojoParameters().size()];
                for (int i = 0; i < arguments.length; i++) {
                    arguments[i] = RandomFactory.getRandomValue(constructor.getPojoParameters().get(i));
                }
                try {
                    // A constructor needs no target object, hence the null. A RuntimeException
                    // from the call becomes a failure naming the constructor, while other
                    // throwables pass through.
                    Affirm.affirmTrue("Constructor " + constructor + " did not create an instance of " + pojoClass.getName(),
                            pojoClass.getClazz().isInstance(constructor.invoke(null, arguments)));
                } catch (RuntimeException e) {
                    Affirm.fail("Constructor " + constructor + " failed: " + e);
                }
            }
        }
    }
}
