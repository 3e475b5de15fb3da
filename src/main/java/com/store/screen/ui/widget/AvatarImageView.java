/*
 * Shows an avatar image fetched by URL through Universal Image Loader, with a gender-based default
 * icon for empty or failed loads, and clips it to rounded corners while drawing. All public
 * setAvatar variants end in the three-argument setAvatar, which picks display options and starts
 * the load with this view as listener. setAutoAvatar first checks whether a larger image is
 * already in the disk cache and shows that instead. The static option sets are shared by every
 * instance and built on first use by setDefaultCorner. onLoadingComplete records the last finished
 * URI, so a later request for the same URI can skip the loading placeholder.
 */
package com.store.screen.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.syvitia.app.common.GlobalConst;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.store.screen.R;
import com.store.screen.utils.img.AvatarImageLoader;
import com.tencent.TIMFriendGenderType;

import java.io.File;

public class AvatarImageView extends ImageView implements ImageLoadingListener {
	/**
	 * The plain variants show the default icon while loading; the NoLoad variants keep the current
	 * content until the image arrives.
	 */
	private static DisplayImageOptions optionFemale = null;
	private static DisplayImageOptions optionMale = null;
	private static DisplayImageOptions optionPhone = null;
	private static DisplayImageOptions optionFemaleNoLoad = null;
	private static DisplayImageOptions optionMaleNoLoad = null;
	private static DisplayImageOptions optionPhoneNoLoad = null;
    /**
     * Radius that onDraw uses; setCornerPix changes it, but every setAvatar call restores
     * attrConerPix, the radius read from XML.
     */
    private int cornerPix;
    private int attrConerPix;
    private PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private RectF mRectF = new RectF();
    /**
     * Last URI the loader reported as complete; compared in setAvatar to choose options.
     */
    private String mLoadingUri;
    public String mUrl;
	public AvatarImageView(Context context) {
		this(context, null);
	}

	public AvatarImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageView);
		setScaleType(ScaleType.CENTER_CROP);
		// When avatarCorner is absent the avatar_radius_corners dimension is used.
		cornerPix = (int)array.getDimension(R.styleable.AvatarImageView_avatarCorner, getContext().getResources().getDimension(R.dimen.avatar_radius_corners));
		attrConerPix = cornerPix;
		array.recycle();
	}

	/**
	 * Returns the static fields directly, so they are null until setDefaultCorner has run; any
	 * value other than Female gets the male options.
	 */
	private static DisplayImageOptions getImageOptions(TIMFriendGenderType sex, boolean isShowImgLoading) {
		if (sex == TIMFriendGenderType.Female) {
				return isShowImgLoading ? optionFemale : optionFemaleNoLoad;
		} else {
				return isShowImgLoading ? optionMale : optionMaleNoLoad;
		}
	}
	private static DisplayImageOptions getDefalutImageOptions(TIMFriendGenderType sex, boolean isShowImgLoading) {
		int defaultResId = R.mipmap.ic_contact_default_male;
		if (sex == TIMFriendGenderType.Female)
			defaultResId = R.mipmap.ic_contact_default_female;
		return getDisplayImageOptions(defaultResId, isShowImgLoading);
	} 

	/**
	 * The default icon is used for empty URIs and failures, and optionally while loading; RGB_565
	 * stores no alpha and uses half the memory of ARGB_8888.
	 */
	private static DisplayImageOptions getDisplayImageOptions (int defaultIcon, boolean isShowImgLoading) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(defaultIcon).showImageOnFail(defaultIcon)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
		if (isShowImgLoading) {
			builder.showImageOnLoading(defaultIcon);
		}
		return builder.build();
	}

	/**
	 * postInvalidate lets this be called off the UI thread; the value lasts only until the next
	 * setAvatar.
	 */
	public void setCornerPix(final int pix) {
        cornerPix = pix;
        postInvalidate();
    }

	/**
	 * Builds each of the four shared option sets only while it is still null.
	 */
	private void setDefaultCorner() {
		if (optionFemale == null)
			optionFemale = getDefalutImageOptions(TIMFriendGenderType.Female, true);
		
		if (optionMale == null)
			optionMale = getDefalutImageOptions(TIMFriendGenderType.Male, true);
		
		if (optionFemaleNoLoad == null)
			optionFemaleNoLoad = getDefalutImageOptions(TIMFriendGenderType.Female, false);
		
		if (optionMaleNoLoad == null)
			optionMaleNoLoad = getDefalutImageOptions(TIMFriendGenderType.Male, false);
	}
	
	/**
	 * 根据性别加载头像
	 *
	 * @param mSex
	 * @param strUrl
	 */
	public void setAvatar(TIMFriendGenderType mSex, String strUrl) {
		setAvatar(mSex, strUrl, 0);
	}

	/**
	 * 根据性别加载头像
	 *
	 * @param mSex
	 * @param strUrl
	 */
	public void setAvatar(int mSex, String strUrl) {
		// Any value other than SEX_WOMAN is treated as male.
		if (mSex == GlobalConst.SEX_WOMAN) {
			setAvatar(TIMFriendGenderType.Female, strUrl, 0);
		} else {
			setAvatar(TIMFriendGenderType.Male, strUrl, 0);
		}
	}

	/**
	 * 根据性别加载头像
	 *
	 * @param mSex
	 * @param strUrl
	 * @param defaultIcon
	 */
	public void setAvatar(TIMFriendGenderType mSex, String strUrl, int defaultIcon) {
		mUrl = strUrl;
		cornerPix=  attrConerPix;
		setDefaultCorner();
		// If the same URL already finished loading, the no-placeholder options are used, so the
		// shown image is not swapped for the default icon during the reload; e.g. setAvatar(Male,
		// "a") after "a" completed selects optionMaleNoLoad.
		boolean waitToLoad = false;
		if (mLoadingUri != null) {
			waitToLoad = mLoadingUri.equals(strUrl);
		}
		DisplayImageOptions option;
		if(defaultIcon ==0 ) {
			option = getImageOptions(mSex, waitToLoad ? false : true);
		}else {
			// A custom default icon gets freshly built options on each call instead of a shared
			// set.
			option = getDisplayImageOptions(defaultIcon, waitToLoad ? false : true);
		}
		// Passing this as listener is what lets onLoadingComplete update mLoadingUri.
		AvatarImageLoader.getInstance().displayImage(strUrl, this, option, this);
	}

	/**
	 * 根据性别加载头像
	 *
	 * @param mSex 性别
	 * @param strUrl 本地头像URL
	 * @param bigUrl 大头像URL ，如果ImageLoader已缓存则显示
	 */
	public void setAvatar(TIMFriendGenderType mSex, String strUrl, String bigUrl) {
		setAutoAvatar(mSex, strUrl, bigUrl, 0);
	}

	/**
	 * 加载本地图片
	 * @param drawable
	 */
	public void setAvatarDrawable(Drawable drawable) {
		setBackgroundDrawable((drawable));
	}

	/**
	 * 根据性别加载头像
	 *
	 * @param mSex 性别
	 * @param strUrl 当前头像URL
	 * @param bigUrl 大头像URL ，如果ImageLoader已缓存则加载大头像
	 */
	public void setAutoAvatar(TIMFriendGenderType mSex,String strUrl, String bigUrl, int defaultIcon) {
		// 如果本地存在则找到本地的那张图进行显示 使用ImageLoader原有机制，
		boolean isOriginalImage = false;
		// The big URL is used only when it is already in ImageLoader's disk cache.
		if(!TextUtils.isEmpty(bigUrl)){
			File mImageFile = DiskCacheUtils.findInCache(bigUrl, ImageLoader.getInstance().getDiskCache());
			if(mImageFile != null){
				isOriginalImage = true;
			}
		}
		if(isOriginalImage){
			// Has to run before the NoLoad fields are read below.
			setDefaultCorner();
			mUrl = bigUrl ;
			DisplayImageOptions option;
			if(defaultIcon !=0 ) {
				option =getDisplayImageOptions(defaultIcon, false) ;
			}else {
				option = (mSex == TIMFriendGenderType.Female) ? optionFemaleNoLoad : optionMaleNoLoad ;
			}
			// This load goes through ImageLoader with no listener, so mLoadingUri is not updated
			// and cornerPix is not reset to the XML radius here.
			ImageLoader.getInstance().displayImage(bigUrl, this,option);
		}else{
			// Falls back to the normal path with strUrl when no cached big image exists.
			setAvatar(mSex, strUrl, defaultIcon);
		}
    }

	@Override
    protected void onDraw(Canvas canvas) {
        // Rounding only applies with a positive radius, outside the layout editor, and for a
        // BitmapDrawable, whose paint is reused; otherwise the image is drawn as is.
        if (cornerPix > 0 && !isInEditMode()) {
            final Drawable drawable = getDrawable();
            if (drawable != null&& drawable instanceof BitmapDrawable) {
            	Paint paint = ((BitmapDrawable) drawable).getPaint();
				mRectF.left = 0;
				mRectF.top = 0;
				mRectF.right = getWidth();
				mRectF.bottom = getHeight();
				// An offscreen layer makes SRC_IN compose only against the rounded rect drawn into
				// it, not against whatever is under the view.
				final int id = canvas.saveLayer(mRectF, null, Canvas.ALL_SAVE_FLAG);
				// Draws corners round rect
				paint.setAntiAlias(true); // 设置画笔无锯齿
				canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
				// 以下主要针对 SRC_IN模式
				// Draw colour RoundRect
				paint.setColor(0xFFFFFFFF);
				// An opaque rounded rect the size of the view serves as the mask.
				canvas.drawRoundRect(mRectF, cornerPix, cornerPix, paint);
				// use SRC_IN so that goes on top of colour
				Xfermode oldMode = paint.getXfermode();
				paint.setXfermode(mXfermode);
				// The bitmap is drawn with the same paint, now in SRC_IN mode, so only pixels
				// inside the rounded rect survive.
				super.onDraw(canvas);
				// The paint belongs to the drawable, so its old mode is restored for later draws.
				paint.setXfermode(oldMode);
				// Restoring the saved layer composites the clipped image back onto the canvas.
				canvas.restoreToCount(id);
				return;
            }
        }
        super.onDraw(canvas);
    }

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Records the finished URI for the same-URL check in setAvatar.
		mLoadingUri = imageUri;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
