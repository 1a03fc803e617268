package com.sybase.messaging.common;

import java.util.Hashtable;

/**
 * The configuration properties the client knows: value type, default value and default display
 * mode (0 editable, 1 display only). Booleans are stored as "1" / "0".
 */
public final class PropertyDefinition
{
	private static final int TYPE_STRING = 0;
	private static final int TYPE_INTEGER = 1;
	private static final int TYPE_BOOLEAN = 2;

	private static final Hashtable<Integer, PropertyDefinition> s_hashDefs = new Hashtable<Integer, PropertyDefinition>();

	static
	{
		def(1, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);       // server name
		def(2, TYPE_INTEGER, PropertyDefaultValue.ZERO);              // server port
		def(3, TYPE_STRING, "0");                                     // company (farm) id
		def(20, TYPE_BOOLEAN, Boolean.FALSE);                         // use HTTPS
		def(1200, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // device model
		def(1202, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // phone number
		def(1203, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // IMSI
		def(1301, TYPE_INTEGER, Integer.valueOf(100));                // application log entries
		def(1302, TYPE_INTEGER, Integer.valueOf(1));                  // trace level
		def(1303, TYPE_INTEGER, Integer.valueOf(512));                // trace size in KB
		def(1305, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // relay server URL template
		def(1401, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // client version
		def(1500, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // domain name
		def(1501, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // sync server name
		def(1502, TYPE_INTEGER, PropertyDefaultValue.ZERO);           // sync port
		def(1503, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // sync network protocol
		def(1504, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // sync network stream params
		def(1505, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // sync URL suffix
		def(1506, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // sync E2E encryption key
		def(1507, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // sync trusted certificates
		def(1508, TYPE_BOOLEAN, Boolean.FALSE);                       // sync E2E encryption enabled
		def(1509, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);    // sync E2E encryption type
		def(10001, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);   // user name
		def(10002, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);   // activation code
		def(10004, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);   // server verification key
		def(10005, TYPE_INTEGER, PropertyDefaultValue.ZERO);          // auto registration hint
		def(11002, TYPE_INTEGER, PropertyDefaultValue.ZERO);          // restore state
		def(11003, TYPE_STRING, PropertyDefaultValue.EMPTY_STRING);   // restore reason
	}

	private final int m_iType;
	private final Object m_oDefaultValue;
	private final int m_iDefaultDisplayMode;

	private PropertyDefinition(int iId, int iType, Object oDefaultValue, int iDefaultDisplayMode)
	{
		m_iType = iType;
		m_oDefaultValue = oDefaultValue;
		m_iDefaultDisplayMode = iDefaultDisplayMode;
	}

	private static void def(int iId, int iType, Object oDefault)
	{
		s_hashDefs.put(Integer.valueOf(iId), new PropertyDefinition(iId, iType, oDefault, 0));
	}

	public static PropertyDefinition getPropertyDefinition(int iPropId)
	{
		validatePropertyID(iPropId);
		return s_hashDefs.get(Integer.valueOf(iPropId));
	}

	public Object getDefaultValue()
	{
		return m_oDefaultValue;
	}

	public int getDefautlDisplayMode()
	{
		return m_iDefaultDisplayMode;
	}

	public static boolean isPropertySupportedByClient(int iPropId)
	{
		return s_hashDefs.containsKey(Integer.valueOf(iPropId));
	}

	public static void validatePropertyID(int iPropId)
	{
		if (!isPropertySupportedByClient(iPropId))
			throw new IllegalArgumentException("Unknown property ID: " + iPropId);
	}

	public static void validatePropertyValue(int iPropId, Object oValue)
	{
		PropertyDefinition oDef = getPropertyDefinition(iPropId);
		boolean bValid;
		switch (oDef.m_iType)
		{
			case TYPE_INTEGER:
				bValid = oValue instanceof Integer;
				break;
			case TYPE_BOOLEAN:
				bValid = oValue instanceof Boolean;
				break;
			default:
				bValid = oValue instanceof String;
				break;
		}
		if (!bValid)
			throw new IllegalArgumentException("Invalid value for property ID " + iPropId + ": " + oValue);
	}

	/** Text to typed value; empty text gives the type's empty value. */
	public static Object stringToValue(int iPropId, String sValue)
	{
		PropertyDefinition oDef = getPropertyDefinition(iPropId);
		String s = (sValue == null) ? "" : sValue.trim();
		switch (oDef.m_iType)
		{
			case TYPE_INTEGER:
				if (s.length() == 0)
					return PropertyDefaultValue.ZERO;
				try
				{
					return Integer.valueOf(s);
				} catch (NumberFormatException x)
				{
					throw new IllegalArgumentException("Invalid integer for property ID " + iPropId + ": " + sValue);
				}
			case TYPE_BOOLEAN:
				return Boolean.valueOf(s.equals("1") || s.equalsIgnoreCase("true"));
			default:
				return (sValue == null) ? PropertyDefaultValue.EMPTY_STRING : sValue;
		}
	}

	public static String valueToString(int iPropId, Object oValue)
	{
		validatePropertyID(iPropId);
		if (oValue == null)
			return PropertyDefaultValue.EMPTY_STRING;
		if (oValue instanceof Boolean)
			return ((Boolean)oValue).booleanValue() ? "1" : "0";
		return oValue.toString();
	}
}
