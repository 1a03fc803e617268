/*
 * Stores a table as parallel name and type vectors for the fields plus a vector of MoRow, each row
 * holding one value per field. Fields must be added before rows, since addRow checks each row's
 * length against the current field count. write encodes the header and then the rows, converting
 * each value to its field's type. read rebuilds the same structure, rejecting any field type other
 * than string or int through addField.
 */
package com.sybase.mo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Table-valued parameter: named, typed fields (MoParam.TYPE_STRING or TYPE_INT) and rows.
 * Wire form: u16 field count, per field (string name, u8 type), i32 row count, then per row one
 * value per field in the field's encoding.
 */
public class MoRecordset
{
	/**
	 * The two field vectors stay the same length and index-aligned, because addField appends to
	 * both or to neither.
	 */
	private final Vector<String> m_lstFieldNames = new Vector<String>();
	private final Vector<Integer> m_lstFieldTypes = new Vector<Integer>();
	private final Vector<MoRow> m_lstRows = new Vector<MoRow>();

	public MoRecordset()
	{
	}

	public void addField(String sName, int iType) throws MoException
	{
		// Any other type code throws before either vector changes.
		if (iType != MoParam.TYPE_STRING && iType != MoParam.TYPE_INT)
			throw new MoException(MoExceptionMessages.EM_RS_INVALID_FIELD_TYPE_ERROR, 0, "Field type " + iType);
		m_lstFieldNames.addElement(sName);
		m_lstFieldTypes.addElement(iType);
	}

	/** Adds a row; aoValues holds String or Integer values in field order. */
	public void addRow(Object[] aoValues) throws MoException
	{
		// e.g. two fields and a three-value array throws "Row has 3 values for 2 fields".
		if (aoValues.length != m_lstFieldNames.size())
			throw new MoException(MoExceptionMessages.EM_RS_BAD_RECORDSET_STREAM_ERROR, 0, "Row has "
					+ aoValues.length + " values for " + m_lstFieldNames.size() + " fields");
		m_lstRows.addElement(new MoRow(aoValues));
	}

	public int getFieldCount()
	{
		return m_lstFieldNames.size();
	}

	/** -1 if there is no such field. */
	public int getFieldIndexByName(String sName)
	{
		for (int i = 0; i < m_lstFieldNames.size(); i++)
			if (m_lstFieldNames.elementAt(i).equals(sName))
				return i;
		return -1;
	}

	public int getRowCount()
	{
		return m_lstRows.size();
	}

	public MoRow getRow(int iRow)
	{
		return m_lstRows.elementAt(iRow);
	}

	void write(DataOutputStream os) throws IOException
	{
		int iFields = m_lstFieldNames.size();
		// The field count is written as 16 bits.
		os.writeShort(iFields);
		for (int i = 0; i < iFields; i++)
		{
			MoParam.writeString(os, m_lstFieldNames.elementAt(i));
			os.writeByte(m_lstFieldTypes.elementAt(i));
		}
		os.writeInt(m_lstRows.size());
		for (MoRow oRow : m_lstRows)
		{
			for (int i = 0; i < iFields; i++)
			{
				Object o = oRow.getValue(i);
				// Int fields write null as 0, pass an Integer through, and parse other values from
				// trimmed text, e.g. " 12" becomes 12. String fields write toString, or the -1
				// null marker.
				if (m_lstFieldTypes.elementAt(i) == MoParam.TYPE_INT)
					os.writeInt(o == null ? 0 : (o instanceof Integer ? (Integer)o : Integer.parseInt(o.toString().trim())));
				else
					MoParam.writeString(os, o == null ? null : o.toString());
			}
		}
	}

	static MoRecordset read(MoDataInputStream is) throws MoException
	{
		MoRecordset rs = new MoRecordset();
		int iFields = is.readUnsignedShort();
		for (int i = 0; i < iFields; i++)
		{
			String sName = is.readString();
			rs.addField(sName, is.readUnsignedByte());
		}
		int iRows = is.readInt();
		// A negative row count is rejected before any row is built.
		if (iRows < 0)
			throw new MoException(MoExceptionMessages.EM_RS_BAD_RECORDSET_STREAM_ERROR, 0, "Row count " + iRows);
		for (int r = 0; r < iRows; r++)
		{
			Object[] ao = new Object[iFields];
			for (int i = 0; i < iFields; i++)
				ao[i] = (rs.m_lstFieldTypes.elementAt(i) == MoParam.TYPE_INT) ? (Object)is.readInt() : is.readString();
			rs.m_lstRows.addElement(new MoRow(ao));
		}
		return rs;
	}
}
