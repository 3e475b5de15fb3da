/*
 * Empty-state panel with an image and a message, also used as a text-only loading indicator. The
 * child layout is inflated in onFinishInflate, so ivNoData and tvNoData exist only once the view
 * has been inflated from XML. Each setter makes the panel visible before updating its contents.
 */
package com.store.screen.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.store.screen.R;

public class CommonNoDataView extends LinearLayout {

    private ImageView ivNoData;
    private TextView tvNoData;

    public CommonNoDataView(Context context) {
        super(context);
    }

    public CommonNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_no_data, this, true);
        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
    }

    /**
     * A resourcesId of 0 means no drawable, which keeps the current image.
     */
    public void setViewResource(int resourcesId, String activityOrChatWarnInfo) {
        Drawable drawable = null;
        if (resourcesId != 0) {
            drawable = getResources().getDrawable(resourcesId);
        }

        setViewResource(drawable, activityOrChatWarnInfo);
    }

    /**
     * A null drawable or empty text leaves the previous image or message in place; the image
     * itself is always made visible.
     */
    public void setViewResource(Drawable drawable, String activityOrChatWarnInfo) {
        show();
        ivNoData.setVisibility(VISIBLE);
        if (drawable != null) {
            ivNoData.setImageDrawable(drawable);
        }

        if (!TextUtils.isEmpty(activityOrChatWarnInfo)) {
            tvNoData.setText(activityOrChatWarnInfo);
        }
    }

    /**
     * Hides the image and sets the text unconditionally, even when it is empty.
     */
    public void showProLoading(String info) {
        show();
        ivNoData.setVisibility(GONE);
        tvNoData.setText(info);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }
}
