/*
 * Chooses the mock class for a statement type: prepared and callable types get their own mocks,
 * while STATEMENT and any other value, including null, get a plain StatementMock.
 */
package com.dorvemex.unittest.commons.jdbc;

import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.Assert;

public class StatementMockFactory {

    public static StatementMock forType(StatementTypes type) {

        try {
            if (type == StatementTypes.PREPARED_STATEMENT) {
                return new PreparedStatementMock<PreparedStatement>(PreparedStatement.class);
            } else if (type == StatementTypes.CALLABLE_STATEMENT) {
                return new CallableStatementMock();
            } else {
                return new StatementMock<Statement>(Statement.class);
            }
        } catch (Exception e) {
            // A construction failure prints the stack trace and fails the running test.
            e.printStackTrace();
            Assert.fail("Failed to create a StatementMock!");
            // Assert.fail always throws, so this return is never reached.
            return null;
        }
    }
}
