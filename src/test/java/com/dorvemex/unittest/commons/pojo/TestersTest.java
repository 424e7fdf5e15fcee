/*
 * Exercises the individual testers on the Pojos fixtures, both directly and chained through
 * TestChain: a well-formed Person passes all of them, Secretive fails the toString check until
 * only fields its toString prints are left, and Fragile fails the constructor check.
 */
package com.dorvemex.unittest.commons.pojo;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.Test;

import com.dorvemex.unittest.commons.pojo.chain.Modifiers;
import com.dorvemex.unittest.commons.pojo.chain.TestChain;
import com.openpojo.reflection.PojoClass;
import com.openpojo.reflection.impl.PojoClassFactory;
import com.openpojo.validation.ValidatorBuilder;

public class TestersTest {
    private static final PojoClass SECRETIVE = PojoClassFactory.getPojoClass(Pojos.Secretive.class);

    @Test
    public void wellFormedPojoPassesAllTesters() {
        // One validator with five testers; the test passes as long as validate throws nothing.
        ValidatorBuilder.create()
                .with(Testers.getterTester(), Testers.setterTester(), Testers.toStringTester(),
                        Testers.equalsHashCodeTester(), Testers.constructorTester())
                .build().validate(PojoClassFactory.getPojoClass(Pojos.Person.class));
    }

    @Test
    public void toStringTesterChecksEveryFieldItIsGiven() {
        // With no filtering, Secretive fails because its toString omits fields.
        assertThatThrownBy(() -> Testers.toStringTester().run(SECRETIVE)).isInstanceOf(AssertionError.class);
        // Even with the static-field filter run first, the failure still names secret, the field
        // Secretive's toString leaves out.
        assertThatThrownBy(() -> TestChain.startWith(Modifiers.staticFieldFilter()).then(Testers.toStringTester())
                .build().run(SECRETIVE)).hasMessageContaining("field secret");
        // Excluding secret as well leaves only name, which toString prints, so this chain passes.
        TestChain.startWith(Modifiers.staticFieldFilter()).then(Modifiers.excludeFields("secret"))
                .then(Testers.toStringTester()).build().run(SECRETIVE);
        // Including only name passes too, here with the getter tester first and the chain built as
        // a validator.
        TestChain.startWith(Testers.getterTester()).then(Modifiers.includeFields("name"))
                .then(Testers.toStringTester()).buildValidator().validate(SECRETIVE);
    }

    @Test
    public void constructorTesterFailsForThrowingConstructor() {
        // The failure message has to mention the class being checked.
        assertThatThrownBy(() -> Testers.constructorTester().run(PojoClassFactory.getPojoClass(Pojos.Fragile.class)))
                .isInstanceOf(AssertionError.class).hasMessageContaining("Fragile");
    }
}
