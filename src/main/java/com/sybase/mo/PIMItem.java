/*
 * Declares an empty public class with no fields or methods.
 */
package com.sybase.mo;

public class PIMItem 
{
}
