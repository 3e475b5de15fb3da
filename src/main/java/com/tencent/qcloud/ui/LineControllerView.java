/*
 * A custom row view that fills itself from view_line_controller and sets itself up from XML
 * attributes when it is built. Each row is either a switch row or a content row. The setters
 * change the name, the content and the switch state after the row is built.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.store.screen.R;

/**
 * One row of a settings or profile page: a name, and after it either a content text (with an
 * arrow when the row opens something) or a switch.
 */
public class LineControllerView extends LinearLayout {

    private TextView tvName;
    private TextView tvContent;
    private Switch swSwitch;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_line_controller, this);
        tvName = (TextView) findViewById(R.id.lcv_name);
        tvContent = (TextView) findViewById(R.id.lcv_content);
        swSwitch = (Switch) findViewById(R.id.lcv_switch);
        ImageView ivArrow = (ImageView) findViewById(R.id.lcv_arrow);

        // lcvName has no default. lcvIsSwitch and lcvCanNav default to false, so with no
        // attributes the row shows plain content with no arrow.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView);
        tvName.setText(ta.getString(R.styleable.LineControllerView_lcvName));
        boolean isSwitch = ta.getBoolean(R.styleable.LineControllerView_lcvIsSwitch, false);
        boolean canNav = ta.getBoolean(R.styleable.LineControllerView_lcvCanNav, false);
        // The TypedArray is recycled as soon as the values are read. Read every attribute before
        // this call.
        ta.recycle();

        // Switch and content text are shown one at a time. On a switch row, setContent still sets
        // the text, but the view stays hidden. The arrow depends only on lcvCanNav.
        swSwitch.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        tvContent.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
        ivArrow.setVisibility(canNav ? View.VISIBLE : View.GONE);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setSwitch(boolean on) {
        swSwitch.setChecked(on);
    }

    /**
     * Replaces any earlier listener. Calling setSwitch calls this listener too, because setChecked
     * fires it on a real change.
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        swSwitch.setOnCheckedChangeListener(listener);
    }
}
