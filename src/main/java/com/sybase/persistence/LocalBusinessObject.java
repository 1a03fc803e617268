package com.sybase.persistence;

/**
 * Tagging interface that marks local business objects.
 */
public interface LocalBusinessObject extends BusinessObject {
}
