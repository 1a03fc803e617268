package com.sybase.sup.pim;

/**
 * Access to the device's PIM stores (contacts, calendar) for the messaging client.
 */
public interface PimStoreManager
{
}
