/*
 * A JUnit rule that, after each test unless disabled, gets the JdbcMock from the supplier and
 * calls assertClosed when it holds a connection. An SQLException from that check prints its stack
 * trace and fails the test.
 */
package com.dorvemex.unittest.commons.jdbc;

import java.sql.SQLException;

import org.junit.Assert;
import org.junit.rules.ExternalResource;

/**
 * Checks after each test that all JDBC resources were closed.
 */
public class JdbcCloseRule extends ExternalResource {

    private final JdbcSupplier jdbcSupplier;
    /**
     * Stays set until enable() is called on the same instance.
     */
    private boolean disabled = false;

    public JdbcCloseRule(JdbcSupplier jdbcSupplier) {
        this.jdbcSupplier = jdbcSupplier;
    }

    @Override
    protected void after() {
        super.after();
        if (!disabled) {
            // The supplier is queried at teardown, so the check sees the mock the test used.
            final JdbcMock jdbc = jdbcSupplier.get();
            // No connection means there is nothing to verify, so the check is skipped.
            if (jdbc.getConnection() != null) {
                try {
                    jdbc.assertClosed();
                } catch (SQLException e) {
                    e.printStackTrace();
                    Assert.fail("Unexpected failure during check for closed resources");
                }
            }
        }
    }

    public void disable() {
        disabled = true;
    }

    public void enable() {
        disabled = false;
    }

}
