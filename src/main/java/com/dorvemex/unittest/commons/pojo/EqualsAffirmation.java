package com.dorvemex.unittest.commons.pojo;

public interface EqualsAffirmation {

    void affirmEquals(String message, Object expected, Object actual);

}
