/*
 * Turns a list of ItemDetails into rows, each showing a picture chosen by the item's image number,
 * the name and the dates. The constructor keeps the very list it is given, so the count and rows
 * follow its current contents.
 */
package com.brivatec.substitutionmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatec.bo.ItemDetails;

import java.util.ArrayList;

/** Rows of the demo list: picture, name and dates of each ItemDetails. */
public class ItemListBaseAdapter extends BaseAdapter {

	// Same 1-based image numbers as DemoPastSubstitutionsDetail.
	private static final int[] imgid = {
			R.drawable.p1, R.drawable.bb2, R.drawable.p2, R.drawable.bb5, R.drawable.bb1, R.drawable.bb4,
	};

	private final ArrayList<ItemDetails> itemDetailsList;
	private final LayoutInflater l_Inflater;

	public ItemListBaseAdapter(Context context, ArrayList<ItemDetails> results) {
		itemDetailsList = results;
		l_Inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemDetailsList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemDetailsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the ItemDetails id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; only when none is given is a new one inflated, without
		// attaching it to the parent.
		View row = convertView;
		if (row == null) {
			row = l_Inflater.inflate(R.layout.demo_past_substitutions_list, parent, false);
		}
		// Image numbers are 1-based: number 3 picks index 2 of imgid, so only 1 to 6 are valid.
		ItemDetails item = itemDetailsList.get(position);
		((ImageView) row.findViewById(R.id.imageView1)).setImageResource(imgid[item.getImageNumber() - 1]);
		((TextView) row.findViewById(R.id.substitute_name)).setText(item.getName());
		((TextView) row.findViewById(R.id.date)).setText(item.getDates());
		return row;
	}
}
