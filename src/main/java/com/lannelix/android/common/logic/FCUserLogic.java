/*
 * Abstract user logic whose subclasses must implement logging out.
 */
package com.lannelix.android.common.logic;

public abstract class FCUserLogic extends FCLogic{

  public abstract void logout();
}
