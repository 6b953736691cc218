/*
 * A horizontal, centred row holding a square icon and white 16sp text, with drawables found by
 * name through ResourceUtil. The chooser sets the icon, title and background after construction.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.DisplayUtil;
import com.tencent.ysdk.shell.ResourceUtil;

/**
 * A chooser button: an icon and a title on a background, each given by resource name.
 */
public class LoginButtonView extends LinearLayout {
    private final ImageView icon;
    private final TextView title;

    public LoginButtonView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The same 12dp serves as the outer padding and as the gap between icon and title.
        int padding = DisplayUtil.dp2px(context, 12.0F);
        setPadding(padding, padding, padding, padding);
        // The icon is fixed at 24dp square, whatever size the drawable has.
        int size = DisplayUtil.dp2px(context, 24.0F);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16.0F);
        title.setPadding(padding, 0, 0, 0);
        addView(title);
    }

    /**
     * An empty name leaves the button without an icon.
     */
    public void setIconName(String name) {
        int id = ResourceUtil.getDrawable(name);
        // An id of 0 means no drawable of that name was found.
        if (id == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(id);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setBackgroundName(String name) {
        // An unknown name gives id 0, which clears the background.
        setBackgroundResource(ResourceUtil.getDrawable(name));
    }
}
