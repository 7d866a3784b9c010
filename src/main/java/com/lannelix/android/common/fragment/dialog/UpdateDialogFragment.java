/*
 * Offers an upgrade prompt built from version info held in the preference store. The title is a
 * fixed "new version found" prefix plus the version, and the message is the change log. The
 * positive button, labelled "go upgrade", dismisses the dialog, broadcasts the click and then
 * calls FCRuntime to update the client. The static entry point limits how often the prompt
 * appears.
 */
package com.lannelix.android.common.fragment.dialog;

import android.text.format.DateUtils;

import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.data.VersionInfo;
import com.lannelix.android.common.delegate.context.FCActivityDelegate;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.datasource.DataSource;
import com.lannelix.tangqu.datasource.PrefStore;
import com.lannelix.tangqu.fragment.dialog.CommonDialogFragment;

public class UpdateDialogFragment extends CommonDialogFragment {
    /**
     * Unless force is true, the dialog is shown only when more than ten days have passed since the
     * stored last-shown time, which each showing updates. Nothing is shown without stored version
     * info.
     */
    public static void showUpdateDialogIfNeed(FCActivityDelegate activityDelegate, boolean force) {
        PrefStore prefStore = DataSource.getInstance().getPrefStore();
        long now = System.currentTimeMillis();
        long lastShowTime = prefStore.getLastTimeShowUpdateDialog();
        // Example: shown at day 0, then checked at exactly day 10: the difference equals the
        // limit, which is not greater, so nothing is shown until after day 10.
        if (force || now - lastShowTime > DateUtils.DAY_IN_MILLIS * 10) {
            VersionInfo versionInfo = prefStore.getVersionInfo();
            if (versionInfo != null) {
                String title = "发现新版本 " + versionInfo.getCurrentVersion();
                String message = versionInfo.getChangeLog();
                if (StringUtils.isNotBlank(message)) {
                    // Turns literal backslash-n sequences in the stored change log into real line
                    // breaks.
                    message = message.replace("\\n", "\n");
                }
                
                activityDelegate.showDialog(
                        UpdateDialogFragment.class, newBundle(title, message));
                // The time is stored only when version info exists, so a missing version leaves
                // the interval as it was. A forced showing also restarts it.
                prefStore.setLastTimeShowUpdateDialog(now);
            }
        }
    }

    @Override
    protected String getPositiveButtonLabel() {
        return "去升级";
    }
    
    @Override
    protected void onPositiveButtonClick() {
        // The parent dismisses the dialog and broadcasts the click before the client update
        // starts.
        super.onPositiveButtonClick();
        FCRuntime.getInstance().updateClient();
    }
}
