/*
 * Holds a sugarType and a count as package-private ints with no accessors.
 */
package com.lannelix.tangqu.data;

public class Sugars {
	int sugarType;
	int count;
	
}
