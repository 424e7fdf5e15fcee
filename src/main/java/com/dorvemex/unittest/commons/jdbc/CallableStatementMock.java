package com.dorvemex.unittest.commons.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import org.mockito.Mockito;

/**
 * CallableStatement mock that adds getString stubs for OUT parameters on top of the
 * prepared-statement behaviour.
 */
public class CallableStatementMock extends PreparedStatementMock<CallableStatement> {

    CallableStatementMock() throws Exception {
        super(CallableStatement.class);
    }

    /**
     * Returns given value for call to {@link CallableStatement#getString(int)}
     * with given index.
     *
     * @param value   value to be returned
     * @param index index of returned value
     * @throws SQLException in case of any problems with setting given value
     */
    void withStringAtIndex(String value, int index) throws SQLException {
        // Stubbing the same index again replaces the earlier value. Indexes never stubbed return
        // null, Mockito's default for String.
        Mockito.when(mocked.getString(index)).thenReturn(value);
    }

    /**
     * Returns given value for call to {@link CallableStatement#getString(String)}
     * with given paramName.
     *
     * @param value   value to be returned
     * @param paramName name of param for returned value
     * @throws SQLException in case of any problems with setting given value
     */
    void withStringForParamName(String value, String paramName) throws SQLException {
        Mockito.when(mocked.getString(paramName)).thenReturn(value);
    }
}
