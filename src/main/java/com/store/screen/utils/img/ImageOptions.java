/*
 * Sets up Universal Image Loader for the app: initImageLoader configures the shared ImageLoader
 * and the separate AvatarImageLoader, and the static getters return DisplayImageOptions presets
 * that differ in placeholders, scale type, disk and memory caching, and displayer. Several getters
 * chain into each other. The path-based and bitmap-based variants try to use a small local
 * thumbnail as the loading and failure image. They fall back to the resource-placeholder presets
 * when the file is too large, missing, or fails to decode. The corner-size getters keep a pixel
 * dimension in static fields after first use, and toRoundCorner draws a rounded copy of a bitmap
 * outside the loader pipeline.
 */
package com.store.screen.utils.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.app.common.utils.ImgToolKit;
import com.syvitia.common.IOUtil;
import com.syvitia.common.MLog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.store.screen.R;

import java.io.File;

public class ImageOptions {

	/**
	 * Corner radius in pixels for the RoundedBitmapDisplayer in the rounded small-image preset; it
	 * is a fixed pixel count, not scaled by screen density.
	 */
	private static final int pCornerPix = 8;

	/**
	 * Filled lazily by getConnerSize from a dimension resource; zero means "not read yet", so a
	 * dimension that resolves to 0 px is read again on every call.
	 */
	private static int cornerSize;

	/**
	 * Filled lazily by getChatConnerSize with the same zero-means-unread rule as cornerSize.
	 */
	private static int chatCornerSize;

	/**
	 * File-size cut-off in bytes (50 * 1024 = 51,200) for decoding a local thumbnail as the
	 * placeholder: a 60,000-byte file falls back to resource placeholders, while a 30,000-byte
	 * file is decoded and shown.
	 */
	public static final int SHOW_THUMB_LAGER_SIZE = 50 * 1024;

	/**
	 * Height in pixels used by getOriginalType: a long vertical image at least this tall is
	 * decoded with ImageScaleType.NONE.
	 */
	public static final int LAGER_HEIGHT_NONE = 4000;

	public static void initImageLoader(Context context) {
		// Must run before any image is requested through either loader. Only the avatar loader
		// uses this pool size: 4 available processors give 5 threads, while the main loader below
		// uses a fixed 3.
		int cpuCore = Runtime.getRuntime().availableProcessors();
		int poolSize = cpuCore + 1;

		// Main loader: bitmaps kept in memory are limited to 1000x1000, the LRU memory cache to 20
		// MB, and files are stored under MD5-hashed names in the images cache directory. LIFO
		// serves the most recently queued request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.diskCache(new UnlimitedDiskCache(new File(FileUtil.getImagesCachePath())))
				.memoryCacheExtraOptions(1000, 1000)
				.memoryCache(new LruMemoryCache(20 * 1024 * 1024))
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(500 * 1024 * 1024).diskCacheFileCount(500)
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

		// The avatar loader has its own cache directory and smaller limits (600x600 in memory, 5
		// MB LRU, 100 MB disk), so avatar traffic does not evict entries from the main loader's
		// caches.
		ImageLoaderConfiguration avatarConfig = new ImageLoaderConfiguration.Builder(
				context)
				.diskCache(new UnlimitedDiskCache(new File(FileUtil.getAvatarImagesCachePath())))
				.memoryCacheExtraOptions(600, 600)
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(100 * 1024 * 1024)
				.diskCacheFileCount(500).threadPoolSize(poolSize)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		AvatarImageLoader.getInstance().init(avatarConfig);
	}

	/**
	 * Delegates with memory caching switched on.
	 */
	public static DisplayImageOptions getSmallIOptionByCacheRound(
			boolean isCacheDisk) {
		return getSmallIOptionByCacheRound(isCacheDisk, true);
	}

	public static DisplayImageOptions getSmallIOptionByCacheRound(
			boolean isCacheDisk, boolean isCacheMemory) {

		// IN_SAMPLE_INT lets the decoder subsample by any integer factor. RGB_565 uses 2 bytes per
		// pixel instead of 4 but has no alpha channel. Corners are rounded by pCornerPix at
		// display time.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_dynamic_default_small_pic)
				.showImageForEmptyUri(R.drawable.ic_dynamic_crack_small_pic)
				.showImageOnFail(R.drawable.ic_dynamic_crack_small_pic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(isCacheMemory)
				.cacheOnDisk(isCacheDisk)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(pCornerPix))
				.build();
	}

	public static DisplayImageOptions getSmallImageOptionByCache() {
		return getSmallImageOption(true,
				R.drawable.ic_dynamic_default_small_pic,
				R.drawable.ic_dynamic_crack_small_pic);
	}

	public static DisplayImageOptions getSmallImageOptionByNoCache() {
		return getSmallImageOption(false,
				R.drawable.ic_dynamic_default_small_pic,
				R.drawable.ic_dynamic_crack_small_pic);
	}

	/**
	 * Shared builder for the small presets. One resource serves as both the empty-URI and the
	 * failure image, memory caching is always on, and only disk caching varies.
	 * IN_SAMPLE_POWER_OF_2 subsamples by 2, 4, 8 and so on.
	 */
	public static DisplayImageOptions getSmallImageOption(boolean isCacheDisk,
			int loadingResouid, int _imageUid) {

		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingResouid)
				.showImageForEmptyUri(_imageUid)
				.showImageOnFail(_imageUid)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(true)
				.cacheOnDisk(isCacheDisk)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * No placeholders are set, so the target view keeps whatever it showed until the avatar
	 * arrives.
	 */
	public static DisplayImageOptions getAvtarImageOption() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * Same as getAvtarImageOption but without disk caching, so these images stay in memory only.
	 */
	public static DisplayImageOptions getStickerAvtarImageOption() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	public static DisplayImageOptions getSampleImageOptionByBlack() {
		return getSmallImageOption(false,
				R.drawable.ic_dynamic_photo_default,
				R.drawable.ic_dynamic_photo_crack);
	}

	/**
	 * Picks the decode scale for full-size images. The default NONE_SAFE scales down only when the
	 * image exceeds size limits. A width of -1 forces NONE. Example: a long vertical image 4000 px
	 * tall gets NONE, while the same shape at 3999 px stays NONE_SAFE.
	 */
	private static ImageScaleType getOriginalType(int width, int height) {
		ImageScaleType imageScaleType = ImageScaleType.NONE_SAFE;
		if (width == -1) {
			imageScaleType = ImageScaleType.NONE;
		} else if (ImgToolKit.isLongImageByVertical(width, height)
				&& height >= LAGER_HEIGHT_NONE) {
			imageScaleType = ImageScaleType.NONE;
		}
		return imageScaleType;
	}

	/**
	 * These two getters always decode without scaling (NONE); the ...ByLoading variants derive the
	 * scale from the image size instead.
	 */
	public static DisplayImageOptions getOriginalImageOptionByCache() {
		return getOriginalImageOption(true, ImageScaleType.NONE);
	}

	public static DisplayImageOptions getOriginalImageOptionByNoCache() {
		return getOriginalImageOption(false, ImageScaleType.NONE);
	}

	public static DisplayImageOptions getOriginalImageOptionByLoadingCache(
			int width, int height) {
		return getOriginalImageOptionByLoading(width, height, true);
	}

	public static DisplayImageOptions getOriginalImageOptionByLoadingNoCache(
			int width, int height) {
		return getOriginalImageOptionByLoading(width, height, false);
	}

	public static DisplayImageOptions getOriginalImageOptionByLoading(int width,
			int height, boolean isCacheOnDisk) {
		return getOriginalImageOption(isCacheOnDisk,
				getOriginalType(width, height));
	}

	/**
	 * Base for the original-image presets: photo placeholders and memory caching on. No displayer
	 * is set, so the builder's default is used.
	 */
	private static DisplayImageOptions getOriginalImageOption(
			boolean isCacheDisk, ImageScaleType imageScaleType) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_dynamic_photo_default)
				.showImageForEmptyUri(R.drawable.ic_dynamic_photo_crack)
				.showImageOnFail(R.drawable.ic_dynamic_photo_crack)
				.cacheInMemory(true)
				.cacheOnDisk(isCacheDisk)
				.considerExifParams(true)
				.imageScaleType(imageScaleType)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	// 显示原图参数（用in_sample_int加速显示）
	public static DisplayImageOptions getOriginalImageOptionForFace() {
		// No loading placeholder is set; only the crack image covers empty URIs and failures, and
		// results are kept in memory only.
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_dynamic_photo_crack)
				.showImageOnFail(R.drawable.ic_dynamic_photo_crack)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public static DisplayImageOptions getOriginalImageOptionByLoading(
			String loadingPath, int width, int height) {
		// Disk caching defaults to on.
		return getOriginalImageOptionByLoading(loadingPath, width, height, true);
	}

	public static DisplayImageOptions getOriginalImageOptionByLoading(
			String loadingPath, int width, int height, boolean isCacheOnDisk) {
		// A local thumbnail that exists is required. Otherwise the call falls through to the
		// size-based preset, which caches on disk whatever isCacheOnDisk says.
		if (!TextUtils.isEmpty(loadingPath)
				&& IOUtil.isFileExists(loadingPath)) {
			DisplayImageOptions options = null;
			// The scale is computed before the try so that the fallback below uses the same value.
			ImageScaleType imageScaleType = getOriginalType(width, height);
			try {
				// Large thumbnails are not decoded; this branch returns placeholder drawables
				// straight from inside the try.
				if (IOUtil.getFileSize(loadingPath) > SHOW_THUMB_LAGER_SIZE) {
					MLog.d("Options Size > " + SHOW_THUMB_LAGER_SIZE);
					return getOriginalImageOptionByLoading(width, height,
							isCacheOnDisk);
				} else {
					// The small file becomes both the loading and the failure image, so a failed
					// full download keeps showing the thumbnail; an empty URI still shows the
					// crack image.
					Bitmap bm = ImgToolKit.loadBitmap(loadingPath);
					if (bm != null) {
						options = new DisplayImageOptions.Builder()
								.showImageOnLoading(new BitmapDrawable(bm))
								.showImageForEmptyUri(
										R.drawable.ic_dynamic_photo_crack)
								.showImageOnFail(new BitmapDrawable(bm))
								.cacheInMemory(true)
								.cacheOnDisk(isCacheOnDisk)
								.considerExifParams(true)
								.imageScaleType(imageScaleType)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.build();
					}
				}
			} catch (OutOfMemoryError e) {
			} catch (Exception e) {
			}
			// Reached when decoding returned null or threw, including the swallowed
			// OutOfMemoryError; resource placeholders are used instead.
			if (options == null) {
				options = getOriginalImageOption(isCacheOnDisk, imageScaleType);
			}
			return options;
		} else {
			return getOriginalImageOptionByLoadingCache(width, height);
		}
	}

	/**
	 * @param bitmap
	 * @param minPath 小图片地址
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @return
	 */
	public static DisplayImageOptions getOriginalImageOptionByBitmap(
			Bitmap bitmap, String minPath, int width, int height) {
		DisplayImageOptions options = null;
		// A supplied bitmap takes precedence over minPath, and disk caching is fixed on here.
		if (bitmap != null) {
			try {
				ImageScaleType imageScaleType = getOriginalType(width, height);
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(new BitmapDrawable(bitmap))
						.showImageForEmptyUri(R.drawable.ic_dynamic_photo_crack)
						.showImageOnFail(new BitmapDrawable(bitmap))
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.imageScaleType(imageScaleType)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
			} catch (OutOfMemoryError e) {
			} catch (Exception e) {
			}
		}

		// A null bitmap or a failed build falls back to the path-based variant, which itself ends
		// at the placeholder preset when the thumbnail cannot be used.
		if (null == options) {
			options = getOriginalImageOptionByLoading(minPath, width, height);
		}

		return options;
	}

	public static DisplayImageOptions getLagerImageOptionByNoCache() {
		return getLagerImageOption(false);
	}

	public static DisplayImageOptions getLagerImageOptionByCache() {
		return getLagerImageOption(true);
	}

	public static DisplayImageOptions getLagerImageOptionByLoading(
			String loadingPath, boolean isCacheOnDisk) {
		// Unlike the original-image variant, file existence is not checked first. A missing or
		// unreadable file is left to getFileSize and loadBitmap, and anything they throw ends in
		// the catch blocks and the placeholder fallback.
		if (!TextUtils.isEmpty(loadingPath)) {
			DisplayImageOptions options = null;
			try {
				// Uses the same 51,200-byte cut-off as the original-image variant.
				if (IOUtil.getFileSize(loadingPath) > SHOW_THUMB_LAGER_SIZE) {
					return getLagerImageOption(isCacheOnDisk);
				} else {
					Bitmap bm = ImgToolKit.loadBitmap(loadingPath);
					if (bm != null) {
						// The thumbnail doubles as the loading and failure image, and the decode
						// subsamples by powers of two.
						options = new DisplayImageOptions.Builder()
								.showImageOnLoading(new BitmapDrawable(bm))
								.showImageForEmptyUri(
										R.drawable.ic_dynamic_photo_crack)
								.showImageOnFail(new BitmapDrawable(bm))
								.cacheInMemory(true)
								.cacheOnDisk(isCacheOnDisk)
								.considerExifParams(true)
								.imageScaleType(
										ImageScaleType.IN_SAMPLE_POWER_OF_2)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.displayer(new SimpleBitmapDisplayer())
								.build();
					}
				}
			} catch (OutOfMemoryError e) {
			} catch (Exception e) {
			}
			if (options == null) {
				options = getLagerImageOption(isCacheOnDisk);
			}
			return options;
		}
		return getLagerImageOption(isCacheOnDisk);
	}

	/**
	 * resetViewBeforeLoading clears the target view before each load, so a reused view does not
	 * keep its previous image before the loading placeholder appears.
	 */
	private static DisplayImageOptions getLagerImageOption(boolean isCacheDisk) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_dynamic_photo_default)
				.showImageForEmptyUri(R.drawable.ic_dynamic_photo_crack)
				.showImageOnFail(R.drawable.ic_dynamic_photo_crack)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(isCacheDisk)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	public static DisplayImageOptions getAppLoadingImageOption() {
		// No placeholders at all. The view is only cleared before loading, and the result is kept
		// in both caches.
		return new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	public static DisplayImageOptions getTimeLineImageOptionByCache() {
		return getTimeLineImageOption(true);
	}

	public static DisplayImageOptions getTimeLineImageOptionByNoCache() {
		return getTimeLineImageOption(false);
	}

	public static DisplayImageOptions getChatImageThum(boolean isCache) {
		// One drawable covers loading, empty URI and failure; only disk caching follows isCache.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.image_loading).cacheOnDisk(
				isCache);

		builder
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnFail(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.cacheInMemory(true)// 内存
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);

		builder.displayer(new SimpleBitmapDisplayer());
		return builder.build();
	}

	public static DisplayImageOptions getChatLocationThum(boolean isCache) {
		// Same layout as getChatImageThum, with the location image in all three placeholder slots.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.location_default_img)
				.cacheOnDisk(isCache);

		builder
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnFail(R.drawable.location_default_img)
				.showImageOnLoading(R.drawable.location_default_img)
				.cacheInMemory(true)// 内存
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);

		builder.displayer(new SimpleBitmapDisplayer());
		return builder.build();
	}

	public static DisplayImageOptions getChatImageThumNoLoading(boolean isCache) {
		// No placeholders and no reset, so the view keeps its previous content until the new
		// bitmap arrives.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisk(isCache).imageScaleType(
				ImageScaleType.IN_SAMPLE_POWER_OF_2) // IN_SAMPLE_POWER_OF_2
				.cacheInMemory(true).considerExifParams(true)
				// RGB_565
				.bitmapConfig(Bitmap.Config.RGB_565);
		builder.displayer(new SimpleBitmapDisplayer());
		return builder.build();
	}

	public static DisplayImageOptions getChatImageThumByLocation(
			Context context, boolean isCache) {
		// context is used only to read the chat corner radius, which is kept statically after the
		// first read. Loading shows the location image, while empty or failed URIs show the crack
		// picture.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.mipmap.ic_crack_picture).cacheOnDisk(
				isCache)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnFail(R.mipmap.ic_crack_picture)
				.showImageOnLoading(R.mipmap.location_default_img)
				.cacheInMemory(true)// 内存
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(
						getChatConnerSize(context))); // RoundedBitmapDisplayer
		return builder.build();
	}

	public static DisplayImageOptions getChatImageThumPre(Context context) {
		// Like the location variant, but always cached on disk and with the generic loading
		// drawable.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.mipmap.ic_crack_picture).cacheOnDisk(
				true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnFail(R.mipmap.ic_crack_picture)
				.showImageOnLoading(R.drawable.image_loading)
				.cacheInMemory(true)// 内存
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(
						getChatConnerSize(context))); // RoundedBitmapDisplayer
		return builder.build();
	}

	public static int getConnerSize(Context cxt) {
		// The first call reads the avatar corner dimension in pixels and stores it; later calls
		// ignore cxt and return the stored value.
		if (cornerSize == 0) {
			cornerSize = cxt.getResources().getDimensionPixelSize(
					R.dimen.avatar_corner_size);
		}
		return cornerSize;
	}

	public static int getChatConnerSize(Context cxt) {
		if (chatCornerSize == 0) {
			chatCornerSize = cxt.getResources().getDimensionPixelSize(
					R.dimen.chat_corner_size);
		}
		return chatCornerSize;
	}

	public static DisplayImageOptions getTimeLineImageOption(boolean isCache) {
		// Defaults the scale to IN_SAMPLE_POWER_OF_2.
		return getTimeLineImageOption(isCache,
				ImageScaleType.IN_SAMPLE_POWER_OF_2);
	}

	public static DisplayImageOptions getTimeLineImageOption(boolean isCache,
			ImageScaleType type) {
		// No placeholders are set. resetViewBeforeLoading blanks the view, so list rows do not
		// show stale images while the caller-chosen scale type decodes.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.resetViewBeforeLoading(true).cacheOnDisk(isCache)
				.imageScaleType(type)
				.cacheInMemory(true).considerExifParams(true)
				// RGB_565
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer());
		return builder.build();
	}

	public static DisplayImageOptions getSmallPicThumOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// No loading image is set, but the view is reset before loading, and the loading drawable
		// is reused for empty and failed URIs.
		builder.showImageForEmptyUri(R.drawable.image_loading)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnFail(R.drawable.image_loading)
				.resetViewBeforeLoading(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer());
		return builder.build();
	}

	public static DisplayImageOptions getLinkThumOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Both caches are on, with no placeholders and no reset, so the previous image stays until
		// it is replaced.
		builder
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true).bitmapConfig(
						Bitmap.Config.RGB_565).displayer(
						new SimpleBitmapDisplayer());
		return builder.build();
	}

	public static DisplayImageOptions getChatBackImageOption() {
		// Colour resources serve as placeholders, filling the view with the chat background colour
		// while loading, on an empty URI and on failure; nothing is written to disk.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.chat_bg_color)
				.showImageForEmptyUri(R.color.chat_bg_color)
				.showImageOnFail(R.color.chat_bg_color)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	// Returns a rounded copy of the bitmap and always recycles the source.
	public static Bitmap toRoundCorner(Bitmap bitmap) {
		Bitmap output = null;
		try {
			// Output is ARGB_8888, unlike the RGB_565 presets, because the corners need an alpha
			// channel to become transparent.
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			if (output == null) {
				return null;
			}
			Canvas canvas = new Canvas(output);

			// A 7 px radius on both axes, independent of pCornerPix and screen density.
			final int roundPx = 7;

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, output.getWidth(), output
					.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			// Clears the canvas to fully transparent, so everything outside the rounded rect stays
			// see-through.
			canvas.drawARGB(0, 0, 0, 0);
			// This opaque rounded rect is the mask: SRC_IN below keeps source pixels only where
			// the mask was drawn, so corner pixels come out transparent.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// Using the same rect as source and destination copies the bitmap 1:1 without scaling.
			canvas.drawBitmap(bitmap, rect, rect, paint);
		} catch (OutOfMemoryError e) {
			// A null result means allocation or drawing failed; the caller gets no image and
			// cannot retry with the already recycled source.
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			bitmap.recycle();
		}
		return output;
	}

	public static DisplayImageOptions getImageOptionByNoCache() {

		// Neither cache is used, so every display decodes the image again.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_dynamic_default_small_pic)
				.showImageForEmptyUri(R.drawable.ic_dynamic_crack_small_pic)
				.showImageOnFail(R.drawable.ic_dynamic_crack_small_pic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	public static DisplayImageOptions getExactlyImageOption() {
		// EXACTLY scales the decode down to the target view's size; no placeholders are set.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public static DisplayImageOptions getVideoThumOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Shows a black colour while loading and the loading drawable for empty or failed URIs.
		// Images are cached in memory only, and the view is reset before each load.
		builder.cacheInMemory(true)
				.cacheOnDisk(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnLoading(R.color.black)
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_loading)
				.resetViewBeforeLoading(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer());
		return builder.build();
	}

}
