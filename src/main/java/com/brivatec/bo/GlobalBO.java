/*
 * Holds process-wide state in static fields: the signed-in user's name and password, the
 * purchase-order schema and service-document strings, a release group and code, four date strings,
 * and the current lists of past and new substitutes. It also supplies fixed error texts and a URL
 * query suffix. Every member is static, so one copy is shared by all callers, with no locking.
 * Each unset field reads as null until its setter runs. Setters store the given reference, so a
 * list passed in stays shared with the caller.
 */
package com.brivatec.bo;

import java.util.ArrayList;

public class GlobalBO {
	
	private static String _userName;
	private static String _purchaseOrderSchema;
	private static String _purchaseOrderItemsSchema;
	private static String _purchaseOrderServiceDoc;
	private static String _purchaseOrderItemsServiceDoc;
	private static String _password;
	/**
	 * Holds whatever list was last passed to setPastSubstitutes, which is the element type
	 * PastSubstitutesBL.GetPastSubstitutions returns; it is null until set.
	 */
	private static ArrayList<PastSubstitutionsBO> _pastSubstitutes; 
	/**
	 * Same as the past list, but for the NewsubstituteBO records that
	 * NewSubstituteBL.GetNewsubstitute yields.
	 */
	private static ArrayList<NewsubstituteBO> _newSubstitutes;
	private static String _relGroup;
	private static String _relCode;
	private static String date1;
	
	private static String date2;
	
	private static String date3;
	
	private static String date4;

	/**
	 * Returns a constant query string that sets a client parameter and asks for XML output;
	 * callers append it as-is, so it already begins with the question mark.
	 */
	public static String getUrlSufix(){
		return "?sap-client=001&$format=xml";
	}

	public static ArrayList<PastSubstitutionsBO> getPastSubstitutes() {
		return _pastSubstitutes;
	}

	public static void setPastSubstitutes(
			ArrayList<PastSubstitutionsBO> _spastSubstitutes) {
		// Only the list reference is assigned, so later adds or removes made through the caller's
		// list show up here too.
		GlobalBO._pastSubstitutes = _spastSubstitutes;
	}


	public static void setNewSubstitutes(
			ArrayList<NewsubstituteBO> _newSubstitutes) {
		GlobalBO._newSubstitutes = _newSubstitutes;
	}

	public static ArrayList<NewsubstituteBO> getNewSubstitutes() {
		return _newSubstitutes;
	}

	public static String getRelGroup() {
		return _relGroup;
	}

	public static void setRelGroup(String _srelGroup) {
		GlobalBO._relGroup = _srelGroup;
	}
	
	public static String getRelCode() {
		return _relCode;
	}

	public static void setRelCode(String _srelCode) {
		GlobalBO._relCode = _srelCode;
	}
	
	public static String getUserName() {
		return _userName;
	}

	public static void setUserName(String _susername) {
		GlobalBO._userName = _susername;
	}
	

	public static String getPurchaseOrderSchema() {
		return _purchaseOrderSchema;
	}
	
	public static String getPassword() {
		return _password;
	}


	public static void setPassword(String _spassword) {
		GlobalBO._password = _spassword;
	}


	public static void setPurchaseOrderSchema(String _spurchaseOrderSchema) {
		GlobalBO._purchaseOrderSchema = _spurchaseOrderSchema;
	}


	public static String getPurchaseOrderItemsSchema() {
		return _purchaseOrderItemsSchema;
	}


	public static void setPurchaseOrderItemsSchema(
			String _spurchaseOrderItemsSchema) {
		GlobalBO._purchaseOrderItemsSchema = _spurchaseOrderItemsSchema;
	}


	public static String getPurchaseOrderServiceDoc() {
		return _purchaseOrderServiceDoc;
	}


	public static void setPurchaseOrderServiceDoc(String _spurchaseOrderServiceDoc) {
		GlobalBO._purchaseOrderServiceDoc = _spurchaseOrderServiceDoc;
	}


	public static String getPurchaseOrderItemsServiceDoc() {
		return _purchaseOrderItemsServiceDoc;
	}


	public static void setPurchaseOrderItemsServiceDoc(
			String _spurchaseOrderItemsServiceDoc) {
		GlobalBO._purchaseOrderItemsServiceDoc = _spurchaseOrderItemsServiceDoc;
	}


	/**
	 * The error getters each return a fixed literal, so comparing against them by string equality
	 * gives a stable result.
	 */
	public static String getAuthenticationError() {
		return "Service authentication error";
	}


	public static String getClientError() {
		return "Service client error";
	}


	public static String getHttpError() {
		return "Http request error";
	}


	public static String getNetworkError() {
		return "Network error";
	}


	public static String getParseError() {
		return "Parsing error";
	}

	/**
	 * The four date slots are free-form strings with no parsing or format check, and each returns
	 * null until its setter is called.
	 */
	public static String getDate1() {
		return date1;
	}

	public static void setDate1(String _date) {
		GlobalBO.date1 = _date;
	}

	public static String getDate2() {
		return date2;
	}

	public static void setDate2(String _date2) {
		GlobalBO.date2 = _date2;
	}

	public static String getDate3() {
		return date3;
	}

	public static void setDate3(String _date) {
		GlobalBO.date3 = _date;
	}

	public static String getDate4() {
		return date4;
	}

	public static void setDate4(String _date4) {
		GlobalBO.date4 = _date4;
	}

}
