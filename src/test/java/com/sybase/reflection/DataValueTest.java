/*
 * Round-trips one value of every listed DataType through its fromX factory, its getter, and
 * DataValue.parse of its toString text. It then checks that every other kind's getter throws
 * WrongDataTypeException on that value and that each getter throws NullDataValueException on null.
 * Kind ties a type code to a sample value, the result its getter must give, and the getter itself;
 * assertSame picks the right equality for each result. The tail covers the nullable helpers and a
 * code that parse refuses.
 */
package com.sybase.reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.function.Function;

import org.junit.Test;

/**
 * Each kind of DataValue as QueryResultSet uses it: fromX then getX, its text parsed back by
 * DataValue.parse, and a getter of another kind failing.
 */
public class DataValueTest
{
    /**
     * One table row: the code given to parse, a value from the matching factory, the expected
     * result, and the static getter, typed as Function<Object, Object> so it can also be called
     * with null.
     */
    private static final class Kind
    {
        final int code;
        final DataValue value;
        final Object expected;
        final Function<Object, Object> getter;

        Kind(int code, DataValue value, Object expected, Function<Object, Object> getter)
        {
            this.code = code;
            this.value = value;
            this.expected = expected;
            this.getter = getter;
        }
    }

    @Test
    public void eachKindConvertsAndOtherKindsAreRejected()
    {
        byte[] bytes = { 0, 15, -1, 127, -128 };
        Date date = Date.valueOf("2012-02-29");
        Time time = Time.valueOf("08:05:09");
        Timestamp ts = Timestamp.valueOf("2012-02-29 08:05:09.123");
        // Samples sit at edges: Integer.MIN_VALUE, Long.MAX_VALUE, a negative big integer beyond
        // long range, a leap day, bytes with the sign bit set, and a string with quotes and a
        // comma that must survive the text round trip.
        Kind[] kinds = {
            new Kind(DataType.BOOLEAN, DataValue.fromBoolean(true), Boolean.TRUE, DataValue::getBoolean),
            new Kind(DataType.STRING, DataValue.fromString("a \"b\", c"), "a \"b\", c", DataValue::getString),
            new Kind(DataType.BINARY, DataValue.fromBinary(bytes), bytes, DataValue::getBinary),
            new Kind(DataType.CHAR, DataValue.fromChar('\u00e9'), Character.valueOf('\u00e9'), DataValue::getChar),
            new Kind(DataType.BYTE, DataValue.fromByte((byte) -100), Byte.valueOf((byte) -100), DataValue::getByte),
            new Kind(DataType.SHORT, DataValue.fromShort((short) -30000), Short.valueOf((short) -30000), DataValue::getShort),
            new Kind(DataType.INT, DataValue.fromInt(Integer.MIN_VALUE), Integer.valueOf(Integer.MIN_VALUE), DataValue::getInt),
            new Kind(DataType.LONG, DataValue.fromLong(Long.MAX_VALUE), Long.valueOf(Long.MAX_VALUE), DataValue::getLong),
            new Kind(DataType.INTEGER, DataValue.fromInteger(new BigInteger("-123456789012345678901234567890")),
                new BigInteger("-123456789012345678901234567890"), DataValue::getInteger),
            new Kind(DataType.DECIMAL, DataValue.fromDecimal(new BigDecimal("1E+3")), new BigDecimal("1000"), DataValue::getDecimal),
            new Kind(DataType.FLOAT, DataValue.fromFloat(1.1f), Float.valueOf(1.1f), DataValue::getFloat),
            new Kind(DataType.DOUBLE, DataValue.fromDouble(-0.1), Double.valueOf(-0.1), DataValue::getDouble),
            new Kind(DataType.DATE, DataValue.fromDate(date), date, DataValue::getDate),
            new Kind(DataType.TIME, DataValue.fromTime(time), time, DataValue::getTime),
            new Kind(DataType.DATE_TIME, DataValue.fromDateTime(ts), ts, DataValue::getDateTime),
        };
        for (Kind k : kinds)
        {
            String what = "kind " + k.code;
            assertSame(what, k.expected, k.getter.apply(k.value));
            assertSame(what + " parsed from " + k.value, k.expected, k.getter.apply(DataValue.parse(k.code, k.value.toString())));
            for (Kind other : kinds)
            {
                if (other != k)
                {
                    try
                    {
                        // Every pair is tried, so each of the 15 values meets 14 foreign getters.
                        other.getter.apply(k.value);
                        fail("kind " + other.code + " getter accepted " + what);
                    }
                    catch (WrongDataTypeException expected)
                    {
                    }
                }
            }
            try
            {
                k.getter.apply(null);
                fail(what + " getter accepted null");
            }
            catch (NullDataValueException expected)
            {
            }
        }
        // Null passes through the nullable paths: parsing null text, fromNullableInt and
        // getNullableInt all give null, yet a nullable getter still rejects a value of another
        // kind.
        assertNull(DataValue.parse(DataType.INT, null));
        assertNull(DataValue.fromNullableInt(null));
        assertNull(DataValue.getNullableInt(null));
        try
        {
            DataValue.getNullableInt(DataValue.fromLong(1));
            fail("nullable getter accepted another kind");
        }
        catch (WrongDataTypeException expected)
        {
        }
        try
        {
            // parse refuses the LIST code with InvalidDataTypeException, even for list-looking
            // text.
            DataValue.parse(DataType.LIST, "[]");
            fail("parse accepted a list code");
        }
        catch (InvalidDataTypeException expected)
        {
        }
    }

    /** Values compare as the database layer sees them: bytes by content, dates by calendar day. */
    private static void assertSame(String what, Object expected, Object actual)
    {
        // Arrays need content comparison because byte[] equals is identity.
        if (expected instanceof byte[])
        {
            assertTrue(what, Arrays.equals((byte[]) expected, (byte[]) actual));
        }
        else if (expected instanceof Date)
        {
            // Only java.sql.Date reaches this branch. Time and Timestamp extend java.util.Date,
            // not this class, so they fall through to equals, which for the Timestamp also
            // compares the .123 fraction.
            assertEquals(what, expected.toString(), actual.toString());
        }
        else if (expected instanceof BigDecimal)
        {
            // compareTo ignores scale, so 1E+3 (scale -3) matches 1000 (scale 0), where
            // BigDecimal.equals would not.
            assertEquals(what, 0, ((BigDecimal) expected).compareTo((BigDecimal) actual));
        }
        else
        {
            assertEquals(what, expected, actual);
        }
    }
}
