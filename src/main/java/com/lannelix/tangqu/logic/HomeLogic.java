/*
 * Gives callers a lazily created singleton that uses BaseLogic's shared stores.
 */
package com.lannelix.tangqu.logic;

public class HomeLogic extends BaseLogic {
    private static HomeLogic instance;

    public static HomeLogic getInstance() {
        if (instance == null) {
            instance = new HomeLogic();
        }
        return instance;
    }

    public void LoadHomeUnitData(int subjectId) {
    }

}
