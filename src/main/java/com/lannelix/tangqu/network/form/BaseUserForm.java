/*
 * Base form that puts the logged-in user's id from the UserLogic singleton under user_id as soon
 * as a subclass calls super().
 */
package com.lannelix.tangqu.network.form;

import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.tangqu.logic.UserLogic;

import org.json.JSONException;

public class BaseUserForm extends BaseForm {

    public final static String USER_ID = "user_id";

    public BaseUserForm() {
        super();
        try {
            addParam(USER_ID , UserLogic.getInstance().getLoginUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
