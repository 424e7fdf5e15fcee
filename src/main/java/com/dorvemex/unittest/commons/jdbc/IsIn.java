/*
 * A Hamcrest matcher that accepts a value when the given collection's contains finds it, and lists
 * the collection's elements in its failure description.
 */
package com.dorvemex.unittest.commons.jdbc;

import java.util.Arrays;
import java.util.Collection;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class IsIn<T> extends BaseMatcher<T> {
    private final Collection<T> matches;

    public IsIn(Collection<T> matches) {
        this.matches = matches;
    }

    public static <T> IsIn<T> in(Collection<T> matches) {
        return new IsIn<>(matches);
    }

    @Override
    public boolean matches(Object o) {
        return matches.contains(o);
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("Given value was not on of: " + Arrays.toString(matches.toArray()));
    }
}
