/*
 * Checks that a PojoTest subclass can swap its validator: the nested ToStringPojoTest installs a
 * toString-only chain before each test, and the outer test runs that nested class through
 * JUnitCore and counts the outcome.
 */
package com.dorvemex.unittest.commons.pojo;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import com.dorvemex.unittest.commons.pojo.chain.TestChain;

public class PersonPojoTest extends PojoTest {

    @Override
    protected List<Class<?>> classesToTest() {
        return Arrays.asList(Pojos.Person.class, Pojos.Secretive.class);
    }

    public static class ToStringPojoTest extends PojoTest {
        @Before
        public void useToStringTester() {
            // Set before each test, so the nested class checks its classes with the toString
            // tester alone.
            setValidator(TestChain.startWith(Testers.toStringTester()).buildValidator());
        }

        @Override
        protected List<Class<?>> classesToTest() {
            return Arrays.asList(Pojos.Person.class, Pojos.Secretive.class);
        }
    }

    @Test
    public void setValidatorReplacesDefault() {
        Result result = JUnitCore.runClasses(ToStringPojoTest.class);
        // Two runs with one failure fits the fixtures: Person passes the toString tester in
        // TestersTest, while Secretive fails it there.
        assertThat(result.getRunCount()).isEqualTo(2);
        assertThat(result.getFailureCount()).isEqualTo(1);
    }
}
