/*
 * A JSON-writable object that also exposes an integer id.
 */
package com.lannelix.android.common.json;

public interface IdJson extends IJsonable{
  public int getId();
}
