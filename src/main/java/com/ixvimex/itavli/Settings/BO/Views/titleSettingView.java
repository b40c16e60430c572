/*
 * Shows a heading in a title text view; findTitleView must be called after the layout is inflated
 * and before setTitle, which otherwise has no view to update.
 */
package com.ixvimex.itavli.Settings.BO.Views;

import res.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class titleSettingView extends LinearLayout {

    private TextView titleView;

    public titleSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void findTitleView()
    {
        titleView = findViewById(ViewIds.titleText);
    }

    public void setTitle(String pTitle)
    {
        titleView.setText(pTitle);
    }

}
