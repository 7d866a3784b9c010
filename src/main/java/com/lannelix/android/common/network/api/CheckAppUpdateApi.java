/*
 * Posts an empty user form to the update-check URL and deserializes the reply into
 * CheckAppUpdateResult, going through the AbsRequest flow of header check, body parsing and error
 * dispatch. It swaps in its own progress dialog, which shows a fixed update-check message while
 * the request is pending.
 */
package com.lannelix.android.common.network.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.fragment.dialog.FCProgressDialogFragment;
import com.lannelix.tangqu.network.form.BaseUserForm;

public class CheckAppUpdateApi extends
    AbsRequest<CheckAppUpdateApi.CheckAppUpdateForm, CheckAppUpdateResult> {

  public CheckAppUpdateApi(Response.Listener<CheckAppUpdateResult> listener, Response.ErrorListener errorListener,
      FCActivity activity) {
    super(Method.POST, FCUrl.checkAppUpdateUrl(), new CheckAppUpdateForm(), listener, errorListener, activity,
        CheckAppUpdateResult.class);
  }

  @Override
  protected Class<? extends FCProgressDialogFragment> getLoadingDialogClass() {
    return CheckAppUpdateProgressDialog.class;
  }

  public static class CheckAppUpdateForm extends BaseUserForm {

  }
  public static class CheckAppUpdateProgressDialog extends FCProgressDialogFragment{

    @Override
    protected String getMessage() {
     return "正在检查更新";
    }
    
  }

}
