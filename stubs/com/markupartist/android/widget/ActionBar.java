// Stand-in for the outside ActionBar widget library (com.markupartist.android.widget, served by no
// registry): only what this app calls, a title and tappable action buttons, drawn from the app's
// resources (layouts actionbar / actionbar_item, styleable ActionBar).
package com.markupartist.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatec.substitutionmanager.R;

public class ActionBar extends LinearLayout {

    public interface Action {
        int getDrawable();

        void performAction(View view);
    }

    private final LayoutInflater mInflater;
    private final TextView mTitleView;
    private final LinearLayout mActionsView;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.actionbar, this, true);
        mTitleView = (TextView) findViewById(R.id.actionbar_title);
        mActionsView = (LinearLayout) findViewById(R.id.actionbar_actions);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        CharSequence title = a.getString(R.styleable.ActionBar_title);
        a.recycle();
        if (title != null) {
            setTitle(title);
        }
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /** Appends a button showing the action's drawable; a tap calls performAction. */
    public void addAction(final Action action) {
        ImageButton button = (ImageButton) mInflater.inflate(R.layout.actionbar_item, mActionsView, false);
        button.setImageResource(action.getDrawable());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                action.performAction(view);
            }
        });
        mActionsView.addView(button);
    }
}
