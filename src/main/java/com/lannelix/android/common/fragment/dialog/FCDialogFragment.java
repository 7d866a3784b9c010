/*
 * Serves as the base dialog fragment: it forwards lifecycle callbacks to a delegate from
 * onCreateDelegate and builds its dialog through the abstract innerCreateDialog. onCreateDialog
 * then clears the window background, injects views from the dialog, applies the theme and calls
 * afterViewsInflate. Cancels are broadcast as a DialogCancelIntent keyed by the component_hash
 * argument and the dialog class. UPDATE_THEME broadcasts restyle the whole dialog view tree.
 */
package com.lannelix.android.common.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.broadcast.intent.DialogCancelIntent;
import com.lannelix.android.common.constant.FCBroadcastConst;
import com.lannelix.android.common.datasource.FCDataSource;
import com.lannelix.android.common.delegate.context.FCDialogFragmentDelegate;
import com.lannelix.android.common.delegate.context.IDelegatable;
import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;

public abstract class FCDialogFragment extends DialogFragment implements IDelegatable, BroadcastConfig.BroadcastCallback, IThemeable {
    protected FCDialogFragmentDelegate mContextDelegate;
    
    /**
     * With cleanOld false, as on a theme broadcast, it restyles every view of the dialog before
     * the subclass hook. With true, as on first creation, only applyTheme runs.
     */
    private void applyFragmentTheme(boolean cleanOld) {
        if (!cleanOld) {
            ThemeUtils.applyThemeRecursively(getFCActivity(), getDialog());
        }
        
        applyTheme();
    }
    
    private void tryToApplyTheme(boolean cleanOld) {
        if (isThemeEnable()) {
            applyFragmentTheme(cleanOld);
        }
    }
    
    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals(FCBroadcastConst.UPDATE_THEME)) {
            tryToApplyTheme(false);
        }
    }
    
    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return new BroadcastConfig()
            .addConfig(FCBroadcastConst.UPDATE_THEME, this);
    }
    
    @Override
    public void applyTheme() {
    }
    
    protected boolean cancelable() {
        return true;
    }
    
    /**
     * The component_hash argument names the fragment or activity that should receive this dialog's
     * broadcasts. With no arguments, the exception is caught and 0 is returned. getInt also yields
     * 0 when the key is absent.
     */
    public int getComponentHash() {
        int hash;
        try {
            Bundle args = getArguments();
            hash= args.getInt("component_hash");
        } catch (Exception e) {
            e.printStackTrace();
            hash = 0;
        }
        return hash;
    }
    
    protected FCDataSource getDatasource() {
        return FCDataSource.getInstance();
    }
    
    public FCActivity getFCActivity() {
        return (FCActivity) getActivity();
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
    
    @Override
    public boolean isThemeEnable() {
        return ThemeUtils.isThemeEnable(getFCActivity());
    }
    
    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after super.onActivityCreated, when the dialog exists. A back press or other cancel
        // then goes to onCancel.
        getDialog().setOnCancelListener(
                new DialogOnCancelListener(this));
    }

    /**
     * Public so FCAlertDialogFragment's negative button can send the same cancel broadcast that a
     * back press produces.
     */
    public void onCancel() {
        mContextDelegate.sendLocalBroadcast(new DialogCancelIntent(getComponentHash(), getClass()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextDelegate = onCreateDelegate();
        mContextDelegate.onCreate(savedInstanceState);
        // The value comes from the cancelable() hook, which defaults to true. Because this runs in
        // onCreate, subclasses can read it through isCancelable when building the dialog.
        setCancelable(cancelable());
    }

    public BroadcastConfig onCreaBroadcastConfig() {
        return new BroadcastConfig().addConfig(FCBroadcastConst.UPDATE_THEME, this);
    }
    
    /**
     * Subclasses override this hook to provide a different delegate. It runs in onCreate before
     * any forwarding.
     */
    protected FCDialogFragmentDelegate onCreateDelegate() {
        return new FCDialogFragmentDelegate(this);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The subclass dialog must exist before its window, views and theme can be touched.
        // Injection comes before theming and afterViewsInflate, so both can use injected fields.
        Dialog dialog = innerCreateDialog(savedInstanceState);
        //transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Injector.inject(this, dialog);
        tryToApplyTheme(true);
        afterViewsInflate(dialog);
        return dialog;
    }
    
    protected abstract Dialog innerCreateDialog(Bundle savedInstanceState);
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mContextDelegate.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mContextDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mContextDelegate.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mContextDelegate.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        mContextDelegate.onStop();
    }
    
    protected void afterViewsInflate(Dialog dialog) {
        
    }

    /**
     * Forwards a cancel on the dialog to the given fragment's onCancel, which turns it into a
     * DialogCancelIntent broadcast.
     */
    class DialogOnCancelListener implements DialogInterface.OnCancelListener{
        private FCDialogFragment dialogFragment;
        
        public DialogOnCancelListener(FCDialogFragment dialogFragment){
            this.dialogFragment = dialogFragment;
        }
        
        @Override
        public void onCancel(DialogInterface dialog) {
            dialogFragment.onCancel();
        }
    }
}
