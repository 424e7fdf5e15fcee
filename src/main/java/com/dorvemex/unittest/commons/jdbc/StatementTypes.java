/*
 * Kinds of JDBC statement that a mock can be built for.
 */
package com.dorvemex.unittest.commons.jdbc;

public enum StatementTypes {
    STATEMENT,
    PREPARED_STATEMENT,
    CALLABLE_STATEMENT
}
