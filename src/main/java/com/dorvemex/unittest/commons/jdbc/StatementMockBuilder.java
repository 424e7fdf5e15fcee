/*
 * Builder for plain Statement mocks: fixes the statement type to STATEMENT and hands the generic
 * builder an optional registry; builder() passes null for it.
 */
package com.dorvemex.unittest.commons.jdbc;

import java.sql.Statement;

public class StatementMockBuilder<V extends StatementRegistry> extends GenericStatementMockBuilder<StatementMockBuilder<V>, V> {

    public static <T extends StatementRegistry> StatementMockBuilder<T> withRegistry(T registry) {
        return new StatementMockBuilder<>(registry);
    }

    public static StatementMockBuilder<StatementMock<Statement>> builder() {
        return new StatementMockBuilder<StatementMock<Statement>>(null);
    }

    private StatementMockBuilder(V registry) {
        super(registry, StatementTypes.STATEMENT);
    }
}
