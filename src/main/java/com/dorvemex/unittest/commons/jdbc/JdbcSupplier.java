package com.dorvemex.unittest.commons.jdbc;

/**
 * This interface is used to provide instances of JdbcMock which you can then query and assert on.
 *
 */
public interface JdbcSupplier {

    /**
     * Returns the JdbcMock to configure and assert on.
     */
    JdbcMock get();
}
