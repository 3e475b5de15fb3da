/*
 * TextView for names that highlights every case-insensitive match of a keyword and can show a
 * drawable in the right compound-drawable slot. setKeyWord must be called before setName, because
 * highlighting is applied only when setName runs. setName stores text passed through
 * WidgetUtil.getFixString, and getText returns the stored text passed through
 * WidgetUtil.unfixString. The hide flag is remembered, so each setName reapplies the right-slot
 * drawable according to it.
 */
package com.store.screen.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvitia.common.DisplayUtil;
import com.store.screen.R;
import com.store.screen.utils.WidgetUtil;

public class OfficeTextView extends TextView {
	private float mScale = 1;
    /**
     * Persists across calls, so later setName calls respect an earlier hideOfficeFlag.
     */
    private boolean mHideOfficalFlag = false;;
    /**
     * Always stored lowercase, or null, so it can be compared with the lowercased text.
     */
    private String mKeyWord;
    private Drawable mOfficalDrawable;

	public OfficeTextView(Context context) {
		super(context);
	}

	public OfficeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OfficeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Anything that reads the text, including framework code, gets the unfixString form rather
	 * than the raw stored text.
	 */
	@Override
	public CharSequence getText() {
		return WidgetUtil.unfixString(super.getText());
	}
	
	private void showOfficalFlag(boolean isShow) {
        if (isShow) {
        	setOfficalDrawable(mOfficalDrawable);
        } else {
        	setOfficalDrawable(null);
        }
    }
	
	/**
	 * Replaces only the left slot and keeps the other three. setCompoundDrawables uses each
	 * drawable's existing bounds, so leftDrawable needs bounds set beforehand or it will not be
	 * drawn.
	 */
	public void setLeftDrawable(Drawable leftDrawable) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(leftDrawable, drawables[1], drawables[2], drawables[3]);
    }
	
	/**
	 * Same as setLeftDrawable, but for the right slot, which is where the flag drawable goes.
	 */
	private void setOfficalDrawable(Drawable rightDrawable) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], rightDrawable, drawables[3]);
    }
	
	private void setName(CharSequence name, int accountType) {
        mOfficalDrawable = null;
        try {
            if (mOfficalDrawable != null) {
                setCompoundDrawablePadding(DisplayUtil.dp2px(5));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // The text is set first and the right-slot drawable is applied afterwards, according to
        // mHideOfficalFlag.
        setText(markKeyWord(WidgetUtil.getFixString(name)));
        showOfficalFlag(!mHideOfficalFlag);
    }
	
	/**
	 * Example: keyword "an" on "Anna Banana" searches the lowercase copy "anna banana" and finds
	 * matches at 0, 6 and 8. Each search resumes at start+len, so matches never overlap. Spans go
	 * on the original-case text, so "An" is colored too.
	 */
	private CharSequence markKeyWord(CharSequence text) {
        // The empty-keyword check also matters for the loop below: indexOf of an empty string
        // would keep returning the same position.
        if (TextUtils.isEmpty(mKeyWord) || TextUtils.isEmpty(text)) {
            return text;
        }
        
        String textContent = text.toString();
        String temp = textContent.toLowerCase();
        int start = temp.indexOf(mKeyWord);
        int len = mKeyWord.length();
        int textLen = textContent.length();
        
        //设置关键字颜色
        SpannableString spanSrtName = new SpannableString(textContent);
        int wordColor = getResources().getColor(R.color.contact_search_key);
        //loop all the keyWords need to be highlight (a span marks one range, so one span each)
        while (start >= 0 && len <= textLen) {
            spanSrtName.setSpan(new ForegroundColorSpan(wordColor), start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = temp.indexOf(mKeyWord, start + len);
        }
        
        return spanSrtName;
    }
	
	public void setImageScale(float scale) {
        mScale = scale;
    }
	
	/**
	 * Stores the flag for later setName calls and applies it to the drawable immediately.
	 */
	public void hideOfficeFlag(boolean hideFlag) {
        mHideOfficalFlag = hideFlag;
        showOfficalFlag(!hideFlag);
    }
	
	/**
	 * Public entry point; it always passes 0 as accountType.
	 */
	public void setName(CharSequence name) {
        setName(name, 0);
    }
	
	 /**
	  * Null clears highlighting. Lowercasing here pairs with lowercasing the text in markKeyWord
	  * to make matching case-insensitive.
	  */
	 public void setKeyWord(String keyWord) {
	        if (keyWord != null) {
	            mKeyWord =  keyWord.toLowerCase();
	        } else {
	            mKeyWord = null;
	        }
	 }
	 
	 private Drawable getResizeDrawable(Drawable d) {
		 float size = mScale * getTextSize();
		 int width = (int) ((float) d.getIntrinsicWidth() / (float) d
		 		.getIntrinsicHeight() * size);
		 d.setBounds(0, 0, width, (int)size);
		 return d;
	 }
}
