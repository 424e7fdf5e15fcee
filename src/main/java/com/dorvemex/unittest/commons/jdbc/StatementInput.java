/*
 * Pairs a value with the kind of JDBC parameter or setting it was given as, and compares such
 * pairs inside tests. Type.getByMethod maps a setter method to its kind by name, and each kind's
 * checkEquality asserts through JUnit, so a mismatch fails the running test rather than returning
 * false. Most kinds compare with plain assertEquals, while numeric, date, byte-array and stream
 * kinds override it with tolerant or content-based checks. isOrdered is true unless a kind
 * overrides it to false.
 */
package com.dorvemex.unittest.commons.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

public class StatementInput {

    /**
     * Three minutes in milliseconds (3 × 60 × 1000 = 180000), the exclusive upper bound on the gap
     * the Date and Timestamp checks accept.
     */
    private static final int REASONABLE_AMOUNT_OF_TIME = 3 * 60 * 1000;

    private final Type type;
    private final Object input;

    public StatementInput(Type type, Object input) {
        this.type = type;
        this.input = input;
    }

    public static StatementInput of(Type type, Object input) {
        return new StatementInput(type, input);
    }

    /**
     * Asserts rather than returns: this input is the expected value and other's input the given
     * one, compared by this object's type; other's type is never consulted.
     */
    public void checkEquality(StatementInput other) {
        type.checkEquality(input, other.input);
    }

    /**
     * Strict equality on type and input, unlike checkEquality: BigDecimal 1.0 and 1.00 are unequal
     * here because BigDecimal.equals compares scale, yet they pass the BigDecimal check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StatementInput that = (StatementInput) o;

        if (type != that.type) return false;
        return input != null ? input.equals(that.input) : that.input == null;
    }

    boolean isOrdered() {
        return type.isOrdered();
    }

    public Type getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (input != null ? input.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StatementInput{" + type + ", " + input + '}';
    }

    public enum Type {
        Array,
        AsciiStream,
        BigDecimal {
            @Override
            void checkEquality(Object expected, Object given) {
                // compareTo ignores scale, so 2.50 matches 2.5.
                assertTrue(((BigDecimal) expected).compareTo((BigDecimal) given) == 0);
            }
        },
        BinaryStream {
            @Override
            void checkEquality(Object expected, Object given) {
                ByteArrayInputStream expectedIs = (ByteArrayInputStream) expected;
                ByteArrayInputStream givenIs = (ByteArrayInputStream) given;
                try {
                    // Reads only what is still available, advancing each stream to its end, so a
                    // second check on the same pair compares what remains.
                    byte[] expectedArr = read(expectedIs);
                    byte[] givenArr = read(givenIs);
                    assertArrayEquals(expectedArr, givenArr);

                } catch (IOException e) {
                    fail("Failed to read the binary stream when checking equality of BinaryStream");
                }
            }

            private byte[] read(ByteArrayInputStream bais) throws IOException {
                byte[] array = new byte[bais.available()];
                bais.read(array);
                return array;
            }
        },
        Blob,
        Boolean,
        Byte,
        Bytes {
            @Override
            void checkEquality(Object expected, Object given) {
                // Compares length and every byte; two nulls also pass.
                assertArrayEquals((byte[]) expected, (byte[]) given);
            }
        },
        Callback,
        Callbacks,
        CharacterStream,
        Clob,
        CursorName {
            @Override
            boolean isOrdered() {
                return false;
            }
        },
        Date {
            @Override
            void checkEquality(Object expected, Object given) {
                Date expectedDate = (Date) expected;
                Date givenDate = (Date) given;
                // Passes when the millisecond gap is under 180000 in either direction: 10:00:00
                // against 10:02:59 passes, against 10:03:00 fails.
                assertTrue(Math.abs(expectedDate.getTime() - givenDate.getTime()) < REASONABLE_AMOUNT_OF_TIME);
            }
        },
        Double {
            @Override
            void checkEquality(Object expected, Object given) {
                // Tolerance of 0.001, so 1.0 and 1.0009 match but 1.0 and 1.002 do not.
                assertEquals(((Double) expected).doubleValue(), ((Double) given).doubleValue(), 0.001);
            }
        },
        EscapeProcessing {
            @Override
            boolean isOrdered() {
                return false;
            }
        },
        FetchDirection {
            @Override
            boolean isOrdered() {
                return false;
            }
        },
        FetchSize {
            @Override
            boolean isOrdered() {
                return false;
            }
        },
        Float {
            @Override
            void checkEquality(Object expected, Object given) {
                // Same 0.001 tolerance as Double, in float precision.
                assertEquals(((Float) expected).floatValue(), ((Float) given).floatValue(), 0.001F);
            }
        },
        Int,
        LargeMaxRows {
            @Override
            boolean isOrdered() {
                return false;
            }
        },
        Long,
        MaxFieldSize {
            @Override
            boolean isOrdered() {
                return false;
            }
        },
        MaxRows {
            @Override
            boolean isOrdered() {
                return false;
            }
        },
        NCharacterStream,
        NClob,
        NString,
        Null,
        Object,
        Poolable {
            @Override
            boolean isOrdered() {
                return false;
            }
        },
        QueryTimeout {
            @Override
            boolean isOrdered() {
                return false;
            }
        },
        Ref,
        RowId,
        SQLXML,
        Short,
        String,
        Time,
        Timestamp {
            @Override
            void checkEquality(Object expected, Object given) {
                Timestamp expectedTimestamp = (Timestamp) expected;
                Timestamp givenTimestamp = (Timestamp) given;
                // Same three-minute window as Date.
                assertTrue(Math.abs(expectedTimestamp.getTime() - givenTimestamp.getTime()) < REASONABLE_AMOUNT_OF_TIME);
            }
        },
        URL,
        UnicodeStream;

        public static Type getByMethod(Method method) {
            // Drops the first three characters, expecting a setter name, then matches a constant
            // name exactly and case-sensitively: setTimestamp gives Timestamp, setNull gives Null.
            // No match throws IllegalArgumentException; a name shorter than three characters makes
            // substring throw StringIndexOutOfBoundsException.
            String name = method.getName().substring("set".length());
            for (Type type : Type.values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unknown type of Statement input: " + name);
        }

        boolean isOrdered() {
            return true;
        }

        /**
         * Default rule: assertEquals uses equals, and two nulls pass.
         */
        void checkEquality(Object expected, Object given) {
            assertEquals(expected, given);
        }
    }
}
