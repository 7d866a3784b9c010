/*
 * Declares an empty data class with no fields, constructors or behavior.
 */
package com.lannelix.tangqu.data;

public class Medicine {
}
