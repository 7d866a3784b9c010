/*
 * Shows a placeholder when a screen has nothing to display. It inflates view_empty into itself,
 * fills its parent, and stacks its children vertically in the centre. It then fills the image and
 * two text fields through annotation injection. Callers set the image and texts with renderTip,
 * and the background is themed with the window drawable.
 */
package com.lannelix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;

public class EmptyView extends FCLinearLayout {

    @ViewId(R.id.image_empty)
    private ImageView emptyImage;
    @ViewId(R.id.text_empty_tip)
    private TextView emptyText;
    @ViewId(R.id.text_content)
    private TextView emptyTextContent;

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.view_empty, this, true);
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);

        Injector.inject(this, this);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyBackgroundDrawable(this, R.drawable.bg_window);
    }

    /**
     * The tip text is always replaced, even with null. An image resource of 0 keeps the current
     * image, and null content keeps whatever content text was shown before.
     */
    public void renderTip(CharSequence tips, CharSequence content, int imgEmpty) {
        if (imgEmpty != 0) {
            emptyImage.setImageResource(imgEmpty);
        }
        emptyText.setText(tips);
        if (content != null) {
            emptyTextContent.setText(content);
        }
    }
}
