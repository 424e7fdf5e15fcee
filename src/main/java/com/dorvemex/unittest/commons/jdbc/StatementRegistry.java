package com.dorvemex.unittest.commons.jdbc;

/**
 * Abstracts a registry of Statements.
 */
public interface StatementRegistry {

    /**
     * Receives a statement mock together with its statement kind.
     */
    void addStatement(StatementMock mock, StatementTypes type);
}
