/*
 * Reads every stored New_Substitutes record and copies each one into a new NewsubstituteBO,
 * keeping the source order. The method returns a new ArrayList that the caller owns.
 */
package com.brivatec.dataaccess;

import com.brivatec.bo.NewsubstituteBO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sup.brivatec.com.New_Substitutes;

public class NewSubstitueDA {
	
	public NewSubstitueDA(){
		
	}

	public ArrayList<NewsubstituteBO> Findall(){
		
		ArrayList<NewsubstituteBO> _newSubstitute = new ArrayList<NewsubstituteBO>();
		NewsubstituteBO _nsbo;
		int i=0;
		New_Substitutes ps_itemheader;
		
		// When the store holds no records, the loop does not run and an empty list, not null,
		// comes back.
		List<New_Substitutes> ps_item = New_Substitutes.findAll();
		for (Iterator<New_Substitutes> iterator = ps_item.iterator(); iterator.hasNext();) {
			ps_itemheader = iterator.next();
			_nsbo = new NewsubstituteBO();
			// The source's EV_USER_NAME field becomes the substitute user name; the other fields
			// map by matching names.
			_nsbo.setSUBSTITUTE_USER_NAME(ps_itemheader.getEV_USER_NAME());
			_nsbo.setFIRST_NAME(ps_itemheader.getFIRST_NAME());
			_nsbo.setLAST_NAME(ps_itemheader.getLAST_NAME());
			_nsbo.setPHONE_NUMBER(ps_itemheader.getPHONE_NUMBER());
			_nsbo.setORG_POSITION(ps_itemheader.getORG_POSITION());
			_nsbo.setEMAIL(ps_itemheader.getEMAIL());
			_newSubstitute.add(_nsbo);
			i++;
		}
		
		return _newSubstitute;
	}
	
}
