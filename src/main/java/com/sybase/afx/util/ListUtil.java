package com.sybase.afx.util;

import java.util.List;

/**
 * List paging.
 */
public abstract class ListUtil
{
    /**
     * Appends to result the items of source from index skip on, at most take of them. A skip
     * below 0 counts as 0.
     */
    public static <T> void addAll(List<T> result, List<T> source, int skip, int take)
    {
        int from = Math.max(0, skip);
        int to = (int) Math.min((long) source.size(), (long) from + Math.max(0, take));
        for (int i = from; i < to; i++)
        {
            result.add(source.get(i));
        }
    }
}
