/*
 * Checks PackageUtil's package scan and that the bundled OpenPojoExample test runs green.
 */
package com.dorvemex.unittest.commons.pojo.easylines;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.JUnitCore;

import com.dorvemex.unittest.commons.pojo.PojoTest;
import com.dorvemex.unittest.commons.pojo.Testers;

public class PackageUtilTest {

    @Test
    public void listsTopLevelNonTestClasses() {
        // Testers must be found and PojoTest must not, and no nested class, whose name would
        // contain $, may appear.
        assertThat(PackageUtil.getAllClasses(Arrays.asList("com.dorvemex.unittest.commons.pojo")))
                .contains(Testers.class).doesNotContain(PojoTest.class)
                .allMatch(clazz -> !clazz.getName().contains("$"));
        // An unknown package yields an empty result rather than an error.
        assertThat(PackageUtil.getAllClasses(Collections.singletonList("no.such.pkg"))).isEmpty();
    }

    @Test
    public void shippedExamplePasses() {
        assertThat(JUnitCore.runClasses(OpenPojoExample.class).wasSuccessful()).isTrue();
    }
}
