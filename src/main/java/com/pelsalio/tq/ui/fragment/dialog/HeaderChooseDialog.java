/*
 * A two-item source chooser on ChooseDialog. newInstance puts the title into the arguments. The
 * base class reads getTitle, getAvatar and getData, and getData also installs the click handler.
 * Item 0 calls the host's camera action and item 1 its album picker, so the host activity must be
 * a CropAndUploadActivity.
 */
package com.pelsalio.tq.ui.fragment.dialog;

import android.os.Bundle;

import com.pelsalio.photo.CropAndUploadActivity;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.dialog.ChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a CropAndUploadActivity where the picture to crop comes from: the camera or the albums.
 */
public class HeaderChooseDialog extends ChooseDialog {

    private static final String KEY_TITLE = "title";

    /**
     * The title goes into the fragment arguments so getTitle can read it back.
     */
    public static HeaderChooseDialog newInstance(String title) {
        HeaderChooseDialog dialog = new HeaderChooseDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String getTitle() {
        // Returns null when the dialog was created without arguments.
        return getArguments() == null ? null : getArguments().getString(KEY_TITLE);
    }

    @Override
    protected boolean getAvatar() {
        return false;
    }

    @Override
    protected List<String> getData() {
        // The order matters: index 0 must be the camera and index 1 the albums, to match
        // onItemClick.
        List<String> data = new ArrayList<String>();
        data.add(getString(R.string.take_photo));
        data.add(getString(R.string.pick_photo));
        // Installed each time the data is built, so the handler is in place whenever the list is
        // shown.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The cast throws ClassCastException if the host is any other activity. The
                // activity is taken before dismiss.
                CropAndUploadActivity activity = (CropAndUploadActivity) getActivity();
                dismiss();
                if (position == 0) {
                    activity.doTakePhotoAction();
                } else {
                    activity.doPickPhotoFromGallery();
                }
            }
        });
        return data;
    }
}
