/*
 * Contract for objects that can turn themselves into a JSON string.
 */
package com.lannelix.android.common.json;

public interface IJsonable {
  public String writeJson();
}
