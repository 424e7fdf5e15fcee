/*
 * Checks the date closeness assertion in two forms: the hard form throws at once, and the soft
 * form records failures on a SoftAssertions object until assertAll. Two nulls count as a match and
 * one null as a failure, and an optional description shows up in the failure message.
 */
package com.dorvemex.unittest.commons;

import static com.dorvemex.unittest.commons.MoreAssertions.assertThatDateIsCloseOrNull;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Date;

import org.assertj.core.api.SoftAssertions;
import org.junit.Test;

public class MoreAssertionsTest {
    /**
     * The reference is 100000 ms; with a tolerance of 1000 ms, 100500 is 500 ms away and passes,
     * while 102000 is 2000 ms away and fails.
     */
    private final Date date = new Date(100000);

    @Test
    public void hardAssertionsCompareDatesOrNull() {
        assertThatDateIsCloseOrNull(new Date(100500), date, 1000);
        assertThatDateIsCloseOrNull(null, null, "created", 1000);
        assertThatThrownBy(() -> assertThatDateIsCloseOrNull(new Date(102000), date, "created", 1000))
                .isInstanceOf(AssertionError.class).hasMessageContaining("created");
        // An actual date against a null expected date is a failure.
        assertThatThrownBy(() -> assertThatDateIsCloseOrNull(date, null, 1000)).isInstanceOf(AssertionError.class);
    }

    @Test
    public void softAssertionsCollectFailures() {
        SoftAssertions softly = new SoftAssertions();
        assertThatDateIsCloseOrNull(softly, new Date(100500), date, 1000);
        assertThatDateIsCloseOrNull(softly, null, null, "deleted", 1000);
        // Nothing has failed yet, so assertAll passes; the same softly object then collects the
        // next two failures.
        softly.assertAll();

        assertThatDateIsCloseOrNull(softly, new Date(102000), date, "updated", 1000);
        assertThatDateIsCloseOrNull(softly, date, null, 1000);
        // Both failures are reported together, and the report includes the description "updated".
        assertThatThrownBy(softly::assertAll).hasMessageContaining("updated").hasMessageContaining("2 assertion");
    }
}
