/*
 * A title bar that fills itself from view_template_title and shows its parts from XML attributes.
 * It also gives setters to change the title, the "more" action and the back action in code. The
 * "more" text and image share one click listener, and setMoreHide decides which of the two to show
 * from whether each has content. Back has a default handler until a caller sets its own.
 */
package com.tencent.qcloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.store.screen.R;

/**
 * Title bar: a back button, the title and a "more" action shown as text or as an image.
 * XML attributes: titleText, moreText, moreImg, canBack (default true).
 * Without a back listener, back finishes the hosting activity.
 */
public class TemplateTitle extends RelativeLayout {

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvMore;
    private ImageView ivMore;

    public TemplateTitle(Context context) {
        this(context, null);
    }

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The theme color is used only when the layout XML gave no background, so an XML
        // background is kept.
        if (getBackground() == null) {
            setBackgroundResource(R.color.base_action_bar);
        }
        LayoutInflater.from(context).inflate(R.layout.view_template_title, this);
        tvBack = (TextView) findViewById(R.id.title_back);
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvMore = (TextView) findViewById(R.id.title_more_text);
        ivMore = (ImageView) findViewById(R.id.title_more_img);

        // The attributes are read only after the child views are found, because the text and image
        // are set on them.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TemplateTitle);
        tvTitle.setText(ta.getString(R.styleable.TemplateTitle_titleText));
        String moreText = ta.getString(R.styleable.TemplateTitle_moreText);
        // An empty or missing moreText never calls setMoreTextContext, so the text view keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(moreText)) {
            setMoreTextContext(moreText);
        }
        // An image from XML is shown at once. If both moreText and moreImg are set, both show.
        Drawable moreImg = ta.getDrawable(R.styleable.TemplateTitle_moreImg);
        if (moreImg != null) {
            ivMore.setImageDrawable(moreImg);
            ivMore.setVisibility(VISIBLE);
        }
        // canBack defaults to true. Setting it to false removes the back button from the layout,
        // so it takes no space.
        tvBack.setVisibility(ta.getBoolean(R.styleable.TemplateTitle_canBack, true) ? VISIBLE : GONE);
        ta.recycle();

        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the view was built with a Context that is not an Activity itself, such as a
                // wrapper, back does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    /**
     * Shows the text view even when the text is empty. setMoreHide(false) later hides empty text
     * again.
     */
    public void setMoreTextContext(String text) {
        tvMore.setText(text);
        tvMore.setVisibility(VISIBLE);
    }

    /**
     * The listener serves both the "more" text and the "more" image.
     */
    public void setMoreImgAction(OnClickListener listener) {
        // Replaces any listener set earlier on either view. Both views always get the same one.
        tvMore.setOnClickListener(listener);
        ivMore.setOnClickListener(listener);
    }

    /**
     * Hiding hides both forms of "more"; showing again brings back the ones that have content.
     */
    public void setMoreHide(boolean hide) {
        // Example: only an image was set, so the text is empty. setMoreHide(true) hides both.
        // setMoreHide(false) gives text GONE, because it is empty, and image VISIBLE, because it
        // has a drawable.
        tvMore.setVisibility(!hide && !TextUtils.isEmpty(tvMore.getText()) ? VISIBLE : GONE);
        ivMore.setVisibility(!hide && ivMore.getDrawable() != null ? VISIBLE : GONE);
    }

    /**
     * Replaces the default listener, so back no longer finishes the activity.
     */
    public void setBackListener(OnClickListener listener) {
        tvBack.setOnClickListener(listener);
    }
}
