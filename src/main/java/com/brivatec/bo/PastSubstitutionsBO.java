/*
 * Mutable record for one past substitution: who the substitute was, their number, position and
 * contact data, and the start and end of the period. PastSubstitutesDA.Findall fills the string
 * fields from each stored record, and GlobalBO can keep the resulting list.
 */
package com.brivatec.bo;

public class PastSubstitutionsBO {
	private String _SUBSTITUTE_USER_NAME;
	/**
	 * Filled from the source record's SUBSTITUTE_PERNR value, kept as text.
	 */
	private String _SUBSTITUTE_USER_NUMBER;
	/**
	 * The start and end dates are held as text. PastSubstitutesDA writes them as
	 * month/day/four-digit-year, so sorting them as strings does not give date order.
	 */
	private String _START_DATE;
	private String _END_DATE;
	private String _SUBSTITUTE_NAME;
	private String _SUBSTITUTE_POSITION; 
	private String _PHONE_NUMBER; 
	private String _EMAIL;
	
	/**
	 * The two flags default to false and PastSubstitutesDA.Findall never sets them; only callers
	 * of their setters change them.
	 */
	private boolean _synchronized;
	private boolean _oldValue;
	
	public String getSUBSTITUTE_USER_NAME() {
		return _SUBSTITUTE_USER_NAME;
	}
	public void setSUBSTITUTE_USER_NAME(String _SUBSTITUTE_USER_NAME) {
		this._SUBSTITUTE_USER_NAME = _SUBSTITUTE_USER_NAME;
	}
	public String getSUBSTITUTE_USER_NUMBER() {
		return _SUBSTITUTE_USER_NUMBER;
	}
	public void setSUBSTITUTE_USER_NUMBER(String sUBSTITUTE_USER_NUMBER) {
		_SUBSTITUTE_USER_NUMBER = sUBSTITUTE_USER_NUMBER;
	}
	public String getSTART_DATE() {
		return _START_DATE;
	}
	public void setSTART_DATE(String sTART_DATE) {
		_START_DATE = sTART_DATE;
	}
	public String getEND_DATE() {
		return _END_DATE;
	}
	public void setEND_DATE(String eND_DATE) {
		_END_DATE = eND_DATE;
	}
	public String getSUBSTITUTE_NAME() {
		return _SUBSTITUTE_NAME;
	}
	public void setSUBSTITUTE_NAME(String sUBSTITUTE_NAME) {
		_SUBSTITUTE_NAME = sUBSTITUTE_NAME;
	}
	public String getSUBSTITUTE_POSITION() {
		return _SUBSTITUTE_POSITION;
	}
	public void setSUBSTITUTE_POSITION(String sUBSTITUTE_POSITION) {
		_SUBSTITUTE_POSITION = sUBSTITUTE_POSITION;
	}
	public String getPHONE_NUMBER() {
		return _PHONE_NUMBER;
	}
	public void setPHONE_NUMBER(String pHONE_NUMBER) {
		_PHONE_NUMBER = pHONE_NUMBER;
	}
	public String getEMAIL() {
		return _EMAIL;
	}
	public void setEMAIL(String eMAIL) {
		_EMAIL = eMAIL;
	}
	public boolean getSynchronized(){
		return _synchronized;
	}
	public boolean getOldValue(){
		return _oldValue;
	}
	
	public void setSynchronized(boolean synchronize){
		_synchronized = synchronize;
	}
	
	public void setOldValue(boolean oldValue){
		_oldValue = oldValue;
	}
}
