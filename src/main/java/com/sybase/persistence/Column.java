/*
 * Holds a column reference split into an alias and an attribute name.
 */
package com.sybase.persistence;

import com.sybase.afx.util.StringUtil;

public class Column {

    private String __alias;
    private String __attribute;

    public Column() {

    }

    /**
     * Trims the input and splits it at the dot position from StringUtil.indexOf, so "c.name" gives
     * alias "c" and attribute "name". Input without a dot throws PersistenceException.
     */
    public Column(String value) {
        String v = StringUtil.trim(value);
        int dotPos = StringUtil.indexOf(v, ".");
        if (dotPos == -1) {
            throw new PersistenceException("Column must include a alias");
        } else {
            this.__alias = StringUtil.substring2(v, 0, dotPos);
            this.__attribute = StringUtil.substring(v, dotPos + 1);
        }
    }

    public String getAlias() {
        return __alias;
    }

    public void setAlias(String value) {
        __alias = value;
    }

    public String getAttribute() {
        return __attribute;
    }

    public void setAttribute(String value) {
        __attribute = value;
    }
}
