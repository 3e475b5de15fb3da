/*
 * Compound list row that inflates layout_list_item into itself and configures its children from
 * XML attributes once, during construction. The XML attributes decide the text, an optional
 * description, an icon, where the divider goes, and whether the arrow, checkbox and red dot show.
 * After inflation, the public setters change only the checkbox state, red dot and unread badge,
 * working on child views cached in init.
 */
package com.store.screen.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.store.screen.R;

/**
 * <p>xml中使用
 *
 */
public class ItemView extends RelativeLayout{

    /**
     * Cached in init by id lookup; the setters below act on these references instead of searching
     * again.
     */
    private TextView tvText;
    private TextView tvDesc;
    private ImageView ivArrowImg;
    private CheckBox checkBox;
    private ImageView ivRedot;
    private TextView tvUnRead;
    
    /**
     * The only constructor takes an AttributeSet, so construction always runs init with whatever
     * attributes were supplied.
     */
    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //加载布局
    	LayoutInflater.from(context).inflate(R.layout.layout_list_item, this);
        tvText = (TextView) findViewById(R.id.item_text);
        tvDesc = (TextView) findViewById(R.id.item_desc);
        ivArrowImg = (ImageView) findViewById(R.id.item_img);
        checkBox = (CheckBox) findViewById(R.id.item_check);
        ivRedot  = (ImageView) findViewById(R.id.iv_chat_new);
        tvUnRead = (TextView) findViewById(R.id.unread_num);
        // Kept local because the divider is configured only here and never changed afterwards.
        View topLiner=findViewById(R.id.top_liner);
        // attributes are read by their index in R.styleable.ItemView
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        // itemViewTag is never read.
        String tvTextData=t.getString(R.styleable.ItemView_itemViewText);
        // If the attribute is absent, getString returns null and the TextView shows empty text.
        tvText.setText(tvTextData);
        String itemDesc = t.getString(R.styleable.ItemView_itemViewDesc);
        // The description view is made visible only for non-empty text; otherwise it keeps the
        // layout's visibility.
        if (!TextUtils.isEmpty(itemDesc)) {
            tvDesc.setText(itemDesc);
            tvDesc.setVisibility(View.VISIBLE);
        }
        //设置标签图标
        AvatarImageView ivIcon2=(AvatarImageView) findViewById(R.id.iv_image);
        Drawable backGroundDrawable=t.getDrawable(R.styleable.ItemView_itemViewIcon);
        // The icon view is revealed only when the attribute yields a drawable.
        if(backGroundDrawable!=null){
            ivIcon2.setVisibility(View.VISIBLE);
            ivIcon2.setAvatarDrawable(backGroundDrawable);
        }
        //是否显示分割线及显示位置
        int linerVisable=t.getInt(R.styleable.ItemView_itemViewLine, 1);
        // Resolves to RelativeLayout.LayoutParams because this class extends RelativeLayout. The
        // rule is added to the existing params object in place.
        LayoutParams ivLayoutParams = (LayoutParams) topLiner.getLayoutParams();
        // 0 shows the divider where the layout puts it, 1 (the default when unset) shows it pinned
        // to the parent's bottom, and 2 hides it. Any other value leaves it as laid out.
        switch (linerVisable) {
        case 0:
            topLiner.setVisibility(View.VISIBLE);
            break;
        case 1:
            ivLayoutParams.addRule(ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            topLiner.setVisibility(View.VISIBLE);
            break;
        case 2:
            topLiner.setVisibility(View.GONE);
            break;
        }
        //右边的箭头标志
        int showArrowImg=t.getInt(R.styleable.ItemView_itemViewArrow,0);
        // Only the value 1 reveals these optional views, including the arrow, checkbox and red dot
        // below. 0, the default, and any other value leave the layout's visibility.
        if(showArrowImg==1){
            ivArrowImg.setVisibility(View.VISIBLE);
        }
        //是否显示多选框
        int showCheckBox=t.getInt(R.styleable.ItemView_itemViewCheckBox,0);
        if(showCheckBox==1){
            checkBox.setVisibility(View.VISIBLE);
        }
        //是否显示小红点
        int showRedot=t.getInt(R.styleable.ItemView_itemViewRedot,0);
        if(showRedot==1){
            ivRedot.setVisibility(View.VISIBLE);
        }
        // Must come after every read from t, because a recycled TypedArray cannot be used again.
        t.recycle();
    }

    public void setChecked(boolean isCheck) {
        if (checkBox != null) {
            checkBox.setChecked(isCheck);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void showRedot(int visable) {
        if (ivRedot != null) {
            ivRedot.setVisibility(visable);
        }
    }

    /**
     * Zero or a negative count hides the badge with GONE; for example, 5 shows the text "5".
     */
    public void setUnReadCount(long count) {
        if (count > 0) {
            tvUnRead.setVisibility(VISIBLE);
            tvUnRead.setText(String.valueOf(count));
        } else {
            tvUnRead.setVisibility(GONE);
        }
    }

}
