package com.dorvemex.unittest.commons.pojo;

public interface Predicate<T> {

    boolean test(T object);

}
