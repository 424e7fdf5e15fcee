/*
 * Builds a mocked ResultSet whose next, isBeforeFirst, metadata and one-argument getters all read
 * through the QueryResult given at construction. The cursor lives in that QueryResult, so next on
 * the ResultSet moves the row the getters read. With a null QueryResult, next and isBeforeFirst
 * return false and the getters return null.
 */
package com.dorvemex.unittest.commons.jdbc;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import org.mockito.Mockito;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;
import org.powermock.api.mockito.PowerMockito;

/**
 * Mock implementation of {@link ResultSet}. {@link QueryResult} is
 * used to mock columns and rows.
 */
public class ResultSetMock {

    private final StatementMock statementMock;
    private final ResultSet resultSet;
    private final QueryResult queryResult;

    ResultSetMock(StatementMock statementMock, QueryResult queryResult) throws Exception {
        this.statementMock = statementMock;
        this.queryResult = queryResult;
        resultSet = PowerMockito.mock(ResultSet.class);

        Mockito.when(resultSet.next()).thenAnswer(new Answer<Boolean>() {
            @Override
            public Boolean answer(InvocationOnMock invocation) throws Throwable {
                // Returns false both at the end of the rows and when there is no query result, so
                // a read loop ends at once in the second case.
                return getQueryResult() != null && getQueryResult().next();
            }
        });

        Mockito.when(resultSet.isBeforeFirst()).thenAnswer(new Answer<Boolean>() {
            @Override
            public Boolean answer(InvocationOnMock invocation) throws Throwable {
                return getQueryResult() != null && getQueryResult().isBeforeFirst();
            }
        });

        Mockito.when(resultSet.getMetaData()).thenAnswer(new Answer<ResultSetMetaData>() {

            @Override
            public ResultSetMetaData answer(InvocationOnMock invocation) throws Throwable {
                ResultSetMetaData resultSetMetaData = Mockito.mock(ResultSetMetaData.class);
                // only column count and column names are stubbed, taken from the current row (the first before next())
                if (getQueryResult() != null && getQueryResult().getRowCount() > 0) {
                    // Column names are copied from one row's key order; getColumnName(1) maps to
                    // list index 0.
                    final List<String> propertyList = new ArrayList<>(getQueryResult().getCurrentOrFirstRow().keySet());
                    Mockito.when(resultSetMetaData.getColumnCount()).thenReturn(propertyList.size());
                    Mockito.when(resultSetMetaData.getColumnName(Mockito.anyInt())).thenAnswer(new Answer<String>() {
                        @Override
                        public String answer(InvocationOnMock invocation) throws Throwable {
                            int index = invocation.getArgumentAt(0, Integer.TYPE) - 1;
                            return propertyList.get(index);
                        }
                    });
                }
                return resultSetMetaData;
            }
        });

        // getMethods holds both overloads of each getter, by column position (int) and by label
        // (String); all are stubbed in this loop.
        for (final Method resultSetMethod : ResultSet.class.getMethods()) {
            if (resultSetMethod.getName().startsWith("get") && resultSetMethod.getParameterTypes().length == 1) {
                PowerMockito.doAnswer(new Answer<Object>() {

                    @Override
                    public Object answer(InvocationOnMock invocation) throws Throwable {
                        if (getQueryResult() != null) {
                            Object value = null;
                            if (resultSetMethod.getParameterTypes()[0] == int.class) {
                                // Position is 1-based into the current row's key order: on {id=1,
                                // name="x"}, getString(2) gives "x". Because getRow is used, next
                                // must have been called first.
                                final List<String> propertyList = new ArrayList<>(getQueryResult().getRow().keySet());
                                int index = invocation.getArgumentAt(0, Integer.TYPE) - 1;
                                String columnName = propertyList.get(index);
                                value = getQueryResult().getRow().get(columnName);
                            } else if (resultSetMethod.getParameterTypes()[0] == String.class) {
                                String columnName = invocation.getArgumentAt(0, String.class);
                                // A label missing from the row gives null; getters whose single
                                // parameter is neither int nor String also give null.
                                value = getQueryResult().getRow().get(columnName);
                            }
                            // numeric getters read a boolean as 1 or 0
                            if (value instanceof Boolean && resultSetMethod.getReturnType().isPrimitive()
                                    && resultSetMethod.getReturnType() != boolean.class) {
                            	if ((boolean)value){
                            		value = 1;
                            	}else{
                            		value = 0;
                            	}
                            }
                            return value;
                        } else {
                            return null;
                        }
                    }
                }).when(resultSet, resultSetMethod).withArguments(Mockito.any(resultSetMethod.getParameterTypes()[0]));
            }
        }

    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public QueryResult getQueryResult() {
        return queryResult;
    }
}
