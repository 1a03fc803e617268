/*
 * Business-layer call that returns all past substitutions by creating a new PastSubstitutesDA each
 * time. This gives every call its own date formatter, and the Findall result is returned as-is.
 */
package com.brivatec.businesslayer;

import android.content.Context;

import com.brivatec.bo.PastSubstitutionsBO;
import com.brivatec.dataaccess.PastSubstitutesDA;

import java.util.ArrayList;

public class PastSubstitutesBL {
	private Context _context;

	public PastSubstitutesBL(Context _context) {
		this._context = _context;
	}

	public ArrayList<PastSubstitutionsBO> GetPastSubstitutions() {
		PastSubstitutesDA pastSubstitutesDA = new PastSubstitutesDA();
		return pastSubstitutesDA.Findall();
	}
}
