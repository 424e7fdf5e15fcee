/*
 * Checks the PojoClass filters for a name suffix and for a toString override, and the field filter
 * that drops fields carrying a given annotation.
 */
package com.dorvemex.unittest.commons.pojo;

import static org.assertj.core.api.Assertions.assertThat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.junit.Test;

import com.openpojo.reflection.PojoClass;
import com.openpojo.reflection.PojoClassFilter;
import com.openpojo.reflection.impl.PojoClassFactory;

public class FiltersTest {

    /**
     * Runtime retention makes the annotation visible through reflection while the test runs.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Hidden {
    }

    static class Tagged {
        @Hidden
        private String hidden;
        private String shown;
    }

    @Test
    public void classFiltersSelectByNameAndToString() {
        PojoClassFilter notTest = CommonPojoClassFilters.nameDoesNotEndWith("Test");
        // PojoTest ends with "Test" and is excluded; Testers does not end with it and is kept.
        assertThat(notTest.include(PojoClassFactory.getPojoClass(PojoTest.class))).isFalse();
        assertThat(notTest.include(PojoClassFactory.getPojoClass(Testers.class))).isTrue();

        PojoClassFilter toString = CommonPojoClassFilters.overridingToString();
        assertThat(toString.include(PojoClassFactory.getPojoClass(Pojos.Person.class))).isTrue();
        // The filter includes Person and excludes Fragile.
        assertThat(toString.include(PojoClassFactory.getPojoClass(Pojos.Fragile.class))).isFalse();
    }

    @Test
    public void annotationFilterDropsAnnotatedFields() {
        PojoClass tagged = PojoClassFactory.getPojoClass(Tagged.class);
        PojoFieldAnnotationFilter filter = new PojoFieldAnnotationFilter(Hidden.class);
        // Index 0 is taken as the @Hidden field and index 1 as the plain one, matching their
        // declaration order; the filter returns false only for the annotated field.
        assertThat(filter.test(tagged.getPojoFields().get(0))).isFalse();
        assertThat(filter.test(tagged.getPojoFields().get(1))).isTrue();
    }
}
