/*
 * Builds a POST request to the list-info endpoint and parses the reply as a FriendInfo array. The
 * caller's ids are sent as one comma-joined string. FriendListForm extends BaseUserForm, so
 * super() adds user_id first, and then the form adds user_id again under the same key before
 * adding ids. The static listToString does the joining.
 */
package com.lannelix.tangqu.network.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.form.BaseUserForm;

import java.util.List;

import org.json.JSONException;

public class UsersSearchApi extends AbsRequest<UsersSearchApi.FriendListForm, FriendInfo[]>{

    public UsersSearchApi(List<String> ids, Response.Listener<FriendInfo[]> listener, Response.ErrorListener errorListener,
            FCActivity host) {
        super(Request.Method.POST, FCUrl.listInfo(), new FriendListForm(ids), listener, errorListener, host, FriendInfo[].class);
    }

    public static class FriendListForm extends BaseUserForm {
        public final static String USER_ID = "user_id";
        public final static String IDS = "ids";

        public FriendListForm(List<String> ids) {
            super();
            try {
                // Logs the joined ids at error level, so listToString runs twice for each form:
                // once for this log and once for the param.
                Log.e("TAG", "listToString:" + listToString(ids));
                addParam(USER_ID, UserLogic.getInstance().getLoginUserId());
                addParam(IDS, listToString(ids));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Joins the elements with commas and no spaces: ["3","7","9"] gives "3,7,9", an empty list
     * gives "", and a null list throws on size().
     */
    public static String   listToString(List<String>   stringList){      
        int length = stringList.size();  
        StringBuffer result = new StringBuffer("");  
        if (length > 0 ) {     
            result.append(stringList.get(0));
        }  
        // Starting at index 1 puts a comma before every element except the first, so there is
        // never a leading or trailing comma.
        for(int i=1;i<length;i++){  
              result.append(',').append(stringList.get(i)); 

        }  
        return result.toString();  

    } 
}
