package com.brivatec.bo;

import com.brivatec.substitutionmanager.DemoPastSubstitutions;

import java.util.ArrayList;

/**
 * One substitute of the demo path. The static list holds the demo data for the whole process:
 * DemoNewSubstitute appends to it and DemoPastSubstitutionsDetail updates entries by id.
 */
public class ItemDetails {

	// Declared before results, so the counter is ready while the sample rows are built.
	private static int nextId = 1;

	public static ArrayList<ItemDetails> results = DemoPastSubstitutions.GetSearchResults();

	private final int id;
	private String name;
	private String dates;
	private String designation;
	private String phone;
	private String email;
	private int imageNumber;

	public ItemDetails() {
		id = nextId++;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getphone() {
		return phone;
	}

	public void setphone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}

	public static void addItem(ItemDetails item) {
		results.add(item);
	}

	/** Returns null when no entry has this id. */
	public static ItemDetails getItemById(int id) {
		for (ItemDetails item : results) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/** Replaces the entry with the same id. */
	public static void upDateItem(ItemDetails item) {
		for (int i = 0; i < results.size(); i++) {
			if (results.get(i).id == item.id) {
				results.set(i, item);
				return;
			}
		}
	}
}
