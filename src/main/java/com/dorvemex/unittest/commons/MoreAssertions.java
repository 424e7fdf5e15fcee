package com.dorvemex.unittest.commons;

import java.util.Date;

import org.assertj.core.api.Assertions;
import org.assertj.core.api.SoftAssertions;

/**
 * Provides useful assertions beyond what assertj provides.
 */
public final class MoreAssertions {
    /**
     * Only static helpers; no instances.
     */
    private MoreAssertions() {
    }

    /**
     * Helper method to assert that a given date is in close proximity to another date
     * or is null if the other date is null. The assert is done by invoking
     * {@link org.assertj.core.api.AbstractDateAssert#isCloseTo(Date, long)} on an assertj assert object in case that the other date is not null
     * or by invoking {@link org.assertj.core.api.AbstractDateAssert#isNull()} in case that the other date is null.
     *
     * @param actual the actual date to test.
     * @param other the other date to which {@code actual} should be close to.
     * @param deltaInMilliseconds maximum difference between {@code actual} an {@code other}.
     */
    public static void assertThatDateIsCloseOrNull(Date actual, Date other, long deltaInMilliseconds) {
        // A null other requires actual to be null as well, so a non-null actual fails here.
        if (null == other) {
            Assertions.assertThat(actual).isNull();
        }
        else {
            // A null actual fails this check. Example with delta 1000: other 10:00:00.000 accepts
            // 10:00:01.000 and rejects 10:00:01.001.
            Assertions.assertThat(actual).isCloseTo(other, deltaInMilliseconds);
        }
    }

    /**
     * Helper method to assert that a given date is in close proximity to another date or is null if the other date is null.
     * The assert is done by invoking {@link org.assertj.core.api.AbstractDateAssert#isCloseTo(Date, long)} on an assertj
     * assert object in case that the other date is not null or by invoking {@link org.assertj.core.api.AbstractDateAssert#isNull()}
     * in case that the other date is null.
     *
     * @param actual the actual date to test.
     * @param other the other date to which {@code actual} should be close to.
     * @param description description to give more precise information if assert fails.
     * @param deltaInMilliseconds maximum difference between {@code actual} an {@code other}.
     */
    public static void assertThatDateIsCloseOrNull(Date actual, Date other, String description, long deltaInMilliseconds) {
        if (null == other) {
            // describedAs must come before the check so the description appears in the failure
            // message.
            Assertions.assertThat(actual).describedAs(description).isNull();
        }
        else {
            // As above, the description is attached before isCloseTo runs.
            Assertions.assertThat(actual).describedAs(description).isCloseTo(other, deltaInMilliseconds);
        }
    }

    /**
     * Helper method to assert that a given date is in close proximity to another date
     * or is null if the other date is null. The assert is done by invoking
     * {@link org.assertj.core.api.AbstractDateAssert#isCloseTo(Date, long)} on an assertj assert object in case that the other date is not null
     * or by invoking {@link org.assertj.core.api.AbstractDateAssert#isNull()} in case that the other date is null.
     * Soft assertions will be used.
     *
     * @param softAssertions the soft assertion instance.
     * @param actual the actual date to test.
     * @param other the other date to which {@code actual} should be close to.
     * @param deltaInMilliseconds maximum difference between {@code actual} an {@code other}.
     */
    public static void assertThatDateIsCloseOrNull(SoftAssertions softAssertions, Date actual, Date other, long deltaInMilliseconds) {
        if (null == other) {
            // Soft assertions only record failures and nothing throws here. They surface when
            // assertAll() is called on softAssertions.
            softAssertions.assertThat(actual).isNull();
        }
        else {
            // A null actual is recorded as a failure, not thrown.
            softAssertions.assertThat(actual).isCloseTo(other, deltaInMilliseconds);
        }
    }

    /**
     * Helper method to assert that a given date is in close proximity to another date or is null if the other date is null.
     * The assert is done by invoking {@link org.assertj.core.api.AbstractDateAssert#isCloseTo(Date, long)} on an assertj
     * assert object in case that the other date is not null or by invoking {@link org.assertj.core.api.AbstractDateAssert#isNull()}
     * in case that the other date is null.
     * Soft assertions will be used.
     *
     * @param softAssertions the soft assertion instance.
     * @param actual the actual date to test.
     * @param other the other date to which {@code actual} should be close to.
     * @param description description to give more precise information if assert fails.
     * @param deltaInMilliseconds maximum difference between {@code actual} an {@code other}.
     */
    public static void assertThatDateIsCloseOrNull(SoftAssertions softAssertions, Date actual, Date other, String description, long deltaInMilliseconds) {
        if (null == other) {
            // Same rule as above: null other means actual must be null, recorded softly with the
            // description.
            softAssertions.assertThat(actual).describedAs(description).isNull();
        }
        else {
            // The description is attached before the check, and the result is recorded softly.
            softAssertions.assertThat(actual).describedAs(description).isCloseTo(other, deltaInMilliseconds);
        }
    }
}
