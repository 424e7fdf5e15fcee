package com.dorvemex.unittest.commons.pojo;

import com.dorvemex.unittest.commons.pojo.equalsverifier.EqualsVerifierTesterFactory;
import com.openpojo.validation.test.Tester;
import com.openpojo.validation.test.impl.GetterTester;
import com.openpojo.validation.test.impl.SetterTester;

public final class Testers {

    private Testers() {
        throw new AssertionError("Should not be instantiated");
    }

    public static Tester getterTester() {
        return new GetterTester();
    }

    public static Tester setterTester() {
        return new SetterTester();
    }

    public static Tester toStringTester() {
        return new ToStringTester();
    }

    public static Tester equalsHashCodeTester() {
        return EqualsVerifierTesterFactory.defaultSetup(true);
    }

    public static Tester constructorTester() {
        return new ConstructorTester();
    }

}
