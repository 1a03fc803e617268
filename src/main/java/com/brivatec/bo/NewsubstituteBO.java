/*
 * Mutable holder for one substitute candidate's contact details: user name, first and last name,
 * organisational position, phone and email. All values are strings stored without checks.
 * NewSubstitueDA.Findall fills one of these for each source record.
 */
package com.brivatec.bo;

public class NewsubstituteBO {
	
	private String _SUBSTITUTE_USER_NAME;
	private String _FIRST_NAME;
	private String _LAST_NAME;
	private String _ORG_POSITION;
	private String _PHONE_NUMBER;
	private String _EMAIL;
	
	
	public String getSUBSTITUTE_USER_NAME() {
		return _SUBSTITUTE_USER_NAME;
	}
	public void setSUBSTITUTE_USER_NAME(String _SUBSTITUTE_USER_NAME) {
		this._SUBSTITUTE_USER_NAME = _SUBSTITUTE_USER_NAME;
	}

	public String getFIRST_NAME() {
		return _FIRST_NAME;
	}
	public void setFIRST_NAME(String fIRST_NAME) {
		_FIRST_NAME = fIRST_NAME;
	}
	public String getLAST_NAME() {
		return _LAST_NAME;
	}
	public void setLAST_NAME(String lAST_NAME) {
		_LAST_NAME = lAST_NAME;
	}
	
	public String getORG_POSITION() {
		return _ORG_POSITION;
	}
	public void setORG_POSITION(String oRG_POSITION) {
		_ORG_POSITION = oRG_POSITION;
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

}
