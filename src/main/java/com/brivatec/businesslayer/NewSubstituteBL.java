/*
 * Business-layer call that returns every new-substitute record by building a fresh NewSubstitueDA
 * on each call and returning its Findall list unchanged.
 */
package com.brivatec.businesslayer;

import android.content.Context;

import com.brivatec.bo.NewsubstituteBO;
import com.brivatec.dataaccess.NewSubstitueDA;

import java.util.ArrayList;

public class NewSubstituteBL {
	private Context _context;

	public NewSubstituteBL(Context _context) {
		this._context = _context;
	}

	public ArrayList<NewsubstituteBO> GetNewsubstitute() {
		NewSubstitueDA newSubstitueDA = new NewSubstitueDA();
		return newSubstitueDA.Findall();
	}
}
