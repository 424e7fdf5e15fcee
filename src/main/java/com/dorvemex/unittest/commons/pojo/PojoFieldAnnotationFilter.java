package com.dorvemex.unittest.commons.pojo;

import com.openpojo.reflection.PojoField;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.List;

public class PojoFieldAnnotationFilter implements Predicate<PojoField> {

    private final List<Class<? extends Annotation>> annotations;

    public PojoFieldAnnotationFilter(List<Class<? extends Annotation>> annotations) {
        this.annotations = annotations;
    }

    public PojoFieldAnnotationFilter(Class<? extends Annotation> annotation) {
        this(Collections.singletonList(annotation));
    }

    @Override
    public boolean test(PojoField pojoField) {
        for (Class<? extends Annotation> annotation : annotations) {
            if (pojoField.getAnnotation(annotation) != null) return false;
        }
        return true;
    }
}
