/*
 * Loads all stored Past_Substitutes records and converts each into a PastSubstitutionsBO. During
 * the copy it turns the start and end dates into text and renames the phone, number and user-name
 * fields. The result is a fresh list in source order.
 */
package com.brivatec.dataaccess;

import com.brivatec.bo.PastSubstitutionsBO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sup.brivatec.com.Past_Substitutes;

public class PastSubstitutesDA {
	
	/**
	 * The pattern gives two-digit month and day plus a four-digit year, joined by slashes.
	 * SimpleDateFormat keeps internal state, so sharing one instance across threads is not safe;
	 * each instance of this class holds its own.
	 */
	SimpleDateFormat formatDateJava = new SimpleDateFormat("MM/dd/yyyy");
	
	public PastSubstitutesDA(){
		
	}

	public ArrayList<PastSubstitutionsBO> Findall(){
		
		ArrayList<PastSubstitutionsBO> _pastSubstitute = new ArrayList<PastSubstitutionsBO>();
		PastSubstitutionsBO _psbo;
		Past_Substitutes ps_itemheader;
		
		List<Past_Substitutes> ps_item = Past_Substitutes.findAll();
		for (Iterator<Past_Substitutes> iterator = ps_item.iterator(); iterator.hasNext();) {
			ps_itemheader = iterator.next();
			_psbo = new PastSubstitutionsBO();
			_psbo.setEMAIL(ps_itemheader.getEMAIL());
			// The end and start dates pass through the same formatter, so both strings follow one
			// layout.
			_psbo.setEND_DATE(formatDateJava.format(ps_itemheader.getEND_DATE()));
			_psbo.setPHONE_NUMBER(ps_itemheader.getPHONE());
			_psbo.setSTART_DATE(formatDateJava.format(ps_itemheader.getSTART_DATE()));
			_psbo.setSUBSTITUTE_NAME(ps_itemheader.getSUBSTITUTE_NAME());
			_psbo.setSUBSTITUTE_POSITION(ps_itemheader.getSUBSTITUTE_POSITION());
			// SUBSTITUTE_PERNR fills the user number and SUBSTITUTE_UNAME fills the user name;
			// PHONE above fills PHONE_NUMBER.
			_psbo.setSUBSTITUTE_USER_NUMBER(ps_itemheader.getSUBSTITUTE_PERNR());
			_psbo.setSUBSTITUTE_USER_NAME(ps_itemheader.getSUBSTITUTE_UNAME());
			_pastSubstitute.add(_psbo);
		}
		
		return _pastSubstitute;
	}
	
}
