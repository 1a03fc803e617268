package com.sybase.persistence;

/**
 * SynchronizationNotification class.
 */
public class SynchronizationNotification
{
}
