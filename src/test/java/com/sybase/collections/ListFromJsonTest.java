/*
 * Checks how typed lists convert a parsed JSON array, where plain lists replace null by their
 * default and nullable lists keep it, and how StringList splits comma-separated text.
 */
package com.sybase.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sybase.afx.json.JsonReader;

import java.util.Arrays;

import org.junit.Test;

/**
 * Typed lists from a JSON array, as AbstractStructure reads a list default value, and the
 * comma-separated lists that carry synchronization groups and group-by attributes.
 */
public class ListFromJsonTest
{
    @Test
    public void plainListsTurnNullIntoDefaultNullableListsKeepIt()
    {
        Object array = JsonReader.parse("[1, null, \"3\", -2147483648]");
        // The string "3" becomes the number 3, null becomes 0, and Integer.MIN_VALUE passes
        // unchanged.
        assertEquals(Arrays.asList(1, 0, 3, Integer.MIN_VALUE), IntList.fromJSON(array));
        assertEquals(Arrays.asList(1, null, 3, Integer.MIN_VALUE), NullableIntList.fromJSON(array));
        assertEquals(Arrays.asList(true, false, false), BooleanList.fromJSON(JsonReader.parse("[true, null, false]")));
        // A null array gives null, not an empty list.
        assertNull(IntList.fromJSON(null));
    }

    @Test
    public void commaSeparatedListIsTrimmedAndDropsEmptyItems()
    {
        // Items are trimmed, and empty ones, including the one after the trailing comma, are
        // dropped.
        assertEquals(Arrays.asList("default", "PK Group", "x"),
            StringList.getCommaSeparatedList(" default,PK Group ,, x,"));
        // Null text gives an empty list, not null.
        assertTrue(StringList.getCommaSeparatedList(null).isEmpty());
        assertTrue(StringList.getCommaSeparatedList(" , ").isEmpty());
    }
}
