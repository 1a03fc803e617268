package com.sybase.afx.util;

import com.sybase.persistence.AttributeTest;
import com.sybase.persistence.TestCriteria;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.EntityMetaData;

/**
 * A class of static utility methods providing helpful matching utilities
 */
public class MatchUtil {

	/**
	 * Returns a test criteria for a given attribute name and a test string
	 * such as
	 * 
	 * MatchUtil.match(Person.AdultP, Person.LastnameA, "\"Jones\"" ) 
	 *   produces and returns:    Person.LastnameA.equal("Jones")
	 * 
	 * MatchUtil.match(Person.AdultP, Person.LastnameA, "Jones" ) 
	 *   produces and returns:    Person.LastnameA.like("%Jones%")
	 *                            (for string attributes, otherwise equal)
	 * 
	 * MatchUtil.match(Person.AdultP, Person.LastnameA, "Null" ) or
	 * MatchUtil.match(Person.AdultP, Person.LastnameA, "is null" )
	 *   produces and returns:    Person.LastnameA.isNull()
	 * 
	 * MatchUtil.match(Person.AdultP, Person.LastnameA, "TOM to Tammy" ) or
	 * MatchUtil.match(Person.AdultP, Person.LastnameA, "TOM..Tammy" )	 
	 *   produces and returns:    Person.LastnameA.greaterEqual("TOM")
	 *                                            .and(Person.LastnameA.lessEqual("Tammy"))
	 * 
	 * MatchUtil.match(Person.AdultP, Person.LastnameA, "like \"J%y\"" ) 
	 *   produces and returns:    Person.LastnameA.like("J%y")
	 * 
	 * MatchUtil.match(Person.AdultP, Person.LastnameA, "not like \"J%y\"" ) 
	 *   produces and returns:    Person.LastnameA.notLike("J%y")
	 * 
	 * MatchUtil.match(Person.AdultP, Person.AgeA, "like \"1\"" ) 
	 *   produces and returns:    Person.AgeA.like("1")
	 * 
	 * MatchUtil.match(Person.AdultP, Person.AgeA, "not \"1\"" ) 
	 *   produces and returns:    AttributeTest.equal(AgeA, "1").not()
	 * 
	 * Note: The keywords in the test strings are *case insensitive*.
	 *       Tests may be combined with "or" and "and"; text inside
	 *       quotes is not searched for keywords.
	 *
	 * @param entity
	 * @param attribute
	 * @param test
	 * @return TestCriteria
	 */
	public static TestCriteria match(EntityMetaData entity, String attribute, String test) {
		// test must not be null. A string wrapped in one pair of quotes becomes an exact match,
		// with no keyword parsing.
		test = test.trim();
		
		TestCriteria result;
		
		// The inner-quote check keeps text such as "a" or "b" from being read as one literal.
		if (test.startsWith("\"") && test.endsWith("\"") && (test.indexOf('\"', 1) == test.length() - 1)) {
			test = test.substring(1, test.length() - 1);
			result = AttributeTest.equal(attribute, test);
		}
		else {
			// Keywords are found in the lower-cased copy, but operands are cut from test so their
			// case is kept.
			String testUp = test.toLowerCase();
			
			// "or" is split before "and", so "a and b or c" means (a and b) or c. The split is at
			// the first match, and the right side recurses.
			int pos = MatchUtil.outerIndexOf(" or ", testUp);
			
			if (pos != -1) {
				String test1 = test.substring(0, pos).trim();
				String test2 = test.substring(pos + 4).trim();
				
				TestCriteria tc1 = MatchUtil.match(entity, attribute, test1);
				TestCriteria tc2 = MatchUtil.match(entity, attribute, test2);
				
				result = tc1.or(tc2);
			}
			else {							
				pos = MatchUtil.outerIndexOf(" and ", testUp);
				
				if (pos != -1) {
					String test1 = test.substring(0, pos).trim();
					// The offset skips " and" and leaves one leading space, which trim removes.
					String test2 = test.substring(pos + 4).trim();
					
					TestCriteria tc1 = MatchUtil.match(entity, attribute, test1);
					TestCriteria tc2 = MatchUtil.match(entity, attribute, test2);
					
					result = tc1.and(tc2);
				}
				else {
					// "is" is only a leading filler, as in "is null" or "is not null".
					if (testUp.startsWith("is ")) {
						test = test.substring(3).trim();
						testUp = test.toLowerCase();
					}
					
					if (testUp.equals("null")) {
						result = AttributeTest.isNull(attribute);
					} 
					else if (testUp.startsWith("like ")) {
						String parameter = test.substring(5).trim();
						
						result = AttributeTest.like(attribute, MatchUtil.removeQuotes(parameter));
					} 
					else if (testUp.startsWith("not ")) {
						String t = test.substring(4).trim();
						testUp = t.toLowerCase();
						
						if (testUp.equals("null")) {
							result = AttributeTest.notNull(attribute);
						}
						else if (testUp.startsWith("like ")) {
							String parameter = t.substring(5).trim();
							
							result = AttributeTest.notLike(attribute, MatchUtil.removeQuotes(parameter));
						}
						else {
							// Any other operand after "not" is matched recursively and negated.
							TestCriteria tc = MatchUtil.match(entity, attribute, t);
							
							result = tc.not();
						}
					}
					else {							
						// ".." is tried before " to ". Each side gets >= or <= and recurses, so
						// "1..5" becomes >=1 and <=5.
						pos = MatchUtil.outerIndexOf("..", testUp);
						
						if (pos != -1) {								
							String test1 = ">=" + test.substring(0, pos).trim();
							String test2 = "<=" + test.substring(pos + 2).trim();
							
							TestCriteria tc1 = MatchUtil.match(entity, attribute, test1);
							TestCriteria tc2 = MatchUtil.match(entity, attribute, test2);
							
							result = tc1.and(tc2);
						}
						else {	
							pos = MatchUtil.outerIndexOf(" to ", testUp);
							
							if (pos != -1) {
								String test1 = ">=" + test.substring(0, pos).trim();
								String test2 = "<=" + test.substring(pos + 4).trim();
								
								TestCriteria tc1 = MatchUtil.match(entity, attribute, test1);
								TestCriteria tc2 = MatchUtil.match(entity, attribute, test2);
								
								result = tc1.and(tc2);
							}
							else { 
					
								if (test.startsWith("<")) {
									// "<=" must be tested before "<". Comparison operands keep any
									// quotes.
									if (test.startsWith("<=")) {
										String parameter = test.substring(2).trim();
										
										result = AttributeTest.lessEqual(attribute, parameter);
									}
									else {					                                        
										String parameter = test.substring(1).trim();
										
										result = AttributeTest.lessThan(attribute, parameter);
									}
								} 
								else if (test.startsWith(">")) {
									if (test.startsWith(">=")) {
										String parameter = test.substring(2).trim();
										
										result = AttributeTest.greaterEqual(attribute, parameter);
									}
									else {
										String parameter = test.substring(1).trim();
										
										result = AttributeTest.greaterThan(attribute, parameter);
									}
								}
								else {
									// attribute must exist in entity. String types match by
									// substring; all other types must be equal.
									AttributeMetaData amd = entity.getAttribute(attribute);
									
									if (amd.getDataType().getName().startsWith("string")) {							
										test = '%' + test + '%';
										
										result = AttributeTest.like(attribute, test);
									}
									else {
										result = AttributeTest.equal(attribute, test);
									}
								}
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the index within a given string of the first occurrence of text
	 * outside of quotes
	 *
	 * @param find
	 * @param string
	 * @return int
	 */
	private static int outerIndexOf(String find, String string) {
		// Each quote toggles the in-quotes state, so an unmatched quote hides the rest of the
		// string from the search.
		int size = string.length();
		boolean inQuotes = false;
		
		for(int i = 0; i < size; ++i) {
			if (string.charAt(i) == '\"') {
				if (!inQuotes) {
					inQuotes = true;
				}
				else {
					inQuotes = false;
				}
			}
			else if (!inQuotes) {
				if (string.startsWith(find, i)) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Strips at most one quote at each end, and each end independently.
	 */
	private static String removeQuotes(String string) {
		int start = 0;
		int end = string.length();
		
		if (string.startsWith("\"")) {
			++start;
		}
		
		if (string.endsWith("\"")) {
			--end;
		}
		
		return string.substring(start, end);
	}
}
