/*
 * Wraps an image chat message, draws it in a chat bubble and saves its original. While the message
 * is sending or has failed, the bubble shows a downsampled, EXIF-rotated bitmap decoded from the
 * local file, and a tap opens the image browser on that path. After a successful send, the server
 * image URLs are loaded through ImageLoader into a reused or new CycleImageView, and a tap opens
 * the original's URL. Bubble sizes come from Message.getParamsWh. View reuse depends on the type
 * tag that isSameTypeView records on the bubble. save fetches the original's bytes and writes them
 * to the Downloads directory.
 */
package com.store.screen.model.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.ui.adapters.ChatAdapter;
import com.store.screen.ui.imgbroeser.ImageBrowseActivity;
import com.store.screen.ui.widget.CycleImageView;
import com.store.screen.utils.FileUtil;
import com.store.screen.utils.img.ImageOptions;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.IOException;

/**
 * Implementation for image message.
 */
public class ImageMessage extends Message {
	private static final String TAG = "ImageMessage";
	private boolean isDownloading;

	/**
	 * Wraps an existing SDK message without adding anything to it; showMessage and save cast
	 * element 0 to TIMImageElem, so the wrapped message must carry an image element first.
	 */
	public ImageMessage(TIMMessage message) {
		this.message = message;
	}

	public ImageMessage(String ImagePath) {
		this(ImagePath, false);
	}

	/**
	 * Builds a new outgoing message with one image element pointing at the local file; isOri true
	 * sets level 0, false sets level 1.
	 */
	public ImageMessage(final String imgPath, boolean isOri) {
		this.message = new TIMMessage();
		TIMImageElem elem = new TIMImageElem();
		elem.setPath(imgPath);
		elem.setLevel(isOri ? 0 : 1);
		message.addElement(elem);
	}

	@Override
	public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context mContext) {
		// Only the first element is read; any later elements are ignored.
		TIMImageElem elem = (TIMImageElem) message.getElement(0);
		switch (message.status()) {
		case Sending:
		case SendFail:
			// Before a successful send the local file is the only image there is, so it is decoded
			// here rather than loaded by URL. This branch always builds a fresh view and does not
			// record the Image tag through isSameTypeView.
			CycleImageView iv = new CycleImageView(MyApplication.getContext());
			iv.setType(1);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The decoded pixel width and height go into getParamsWh, which treats them the same
			// way as the dimensions reported by the server.
			Bitmap bitmap = getThumb(elem.getPath());

			// No bitmap when the file can't be decoded: the bubble keeps the default size, empty.
			Point params = getParamsWh(mContext, bitmap == null ? 0L : (long) bitmap.getWidth(),
					bitmap == null ? 0L : (long) bitmap.getHeight());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params.x, params.y);
			iv.setLayoutParams(lp);
			iv.setImageBitmap(bitmap);
			// Clearing happens after the new view is built and before it is added: it drops old
			// children and the old click listener, and setImageEvent then sets a new listener.
			clearView(viewHolder);
			getBubbleView(viewHolder).addView(iv);
			setImageEvent(mContext, viewHolder, elem.getPath());
			break;
		case SendSucc:
			// path stays null until an Original entry is seen; it decides both whether a later
			// Thumb is still shown and whether a click handler is set.
			String path = null;
			for (TIMImage image : elem.getImageList()) {
				// A Thumb is shown only while no non-empty original URL has been recorded. For the
				// list [Thumb, Original] both load in turn into one view, because the second
				// showThumb call finds a CycleImageView already tagged Image and reuses it. For
				// [Original, Thumb] the Thumb is skipped.
				if (TextUtils.isEmpty(path) && image.getType() == TIMImageType.Thumb) {
					showThumb(viewHolder, image, mContext);
				}
				if (image.getType() == TIMImageType.Original) {
					path = image.getUrl();
					showThumb(viewHolder, image, mContext);
				}
			}
			// With no Original entry in the list, this branch sets no new click handler.
			if (path != null) {
				setImageEvent(mContext, viewHolder, path);
			}
			break;
		}
		// Runs last because, for a failed send, showStatus hides the left panel, and getBubbleView
		// would make it visible again if it ran afterwards.
		showStatus(viewHolder);
	}

	@Override
	public String getSummary() {
		return MyApplication.getContext().getString(R.string.summary_image);
	}

	@Override
	public void save() {
		// Only Original entries are saved. Each one starts its own asynchronous fetch, and a
		// result toast follows each fetch that succeeds.
		TIMImageElem e = (TIMImageElem) message.getElement(0);
		for (TIMImage image : e.getImageList()) {
			if (image.getType() == TIMImageType.Original) {
				// Captured before the asynchronous call so that the callback can name the file
				// uuid.jpg.
				final String uuid = image.getUuid();
				image.getImage(new TIMValueCallBack<byte[]>() {
					@Override
					public void onError(int i, String s) {
						// A failed fetch is only logged and shows no toast.
						Log.e(TAG, "getFile failed. code: " + i + " errmsg: " + s);
					}

					@Override
					public void onSuccess(byte[] data) {
						// 图片保存到下载目录
						boolean isCreated = FileUtil.createFile(data, uuid + ".jpg", Environment.DIRECTORY_DOWNLOADS);
						// The toast reports only whether FileUtil.createFile returned true.
						Toast.makeText(MyApplication.getContext(),
								isCreated ? MyApplication.getContext().getString(R.string.save_succ)
										: MyApplication.getContext().getString(R.string.save_fail),
								Toast.LENGTH_SHORT).show();

					}
				});
			}
		}

	}

	/**
	 * Returns null when the file's bounds can't be read. Otherwise it decodes at a power-of-two
	 * sample size that fits a 198 px box, then applies the EXIF rotation.
	 */
	private Bitmap getThumb(String Path) {
		Bitmap lastBitmap = null;
		BitmapFactory.Options factory = new BitmapFactory.Options();
		factory.inJustDecodeBounds = true; // 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
		BitmapFactory.decodeFile(Path, factory);
		// The 198 x 198 box is shrunk along the image's shorter side to keep its aspect ratio. For
		// a 4000 x 3000 image, reqHeight becomes 198 * 3000 / 4000 = 148.
		int reqWidth = 198;
		int reqHeight = 198;

		int width = factory.outWidth;
		int height = factory.outHeight;
		if (width <= 0 || height <= 0) {
			return null; // missing or not a picture
		}
		// 计算合适的压缩width height
		if (width > height) {
			reqHeight = reqWidth * height / width;
		} else {
			reqWidth = reqHeight * width / height;
		}

		// inSampleSize doubles while both halved dimensions, divided by it, still exceed the
		// target. For 4000 x 3000 the halves are 2000 and 1500, and the value steps 2, 4, 8, 16.
		// It stops at 16 because 1500 / 16 = 93 is not above 148, so the decode comes out near 250
		// x 187.
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		try {
			factory.inSampleSize = inSampleSize;

			factory.inJustDecodeBounds = false;
			Matrix matrix = new Matrix();
			Bitmap interBitmap = BitmapFactory.decodeFile(Path, factory);
			lastBitmap = interBitmap; // shown unrotated if the Exif tag can't be read
			// ExifInterface reads the file again. If that throws IOException, the catch returns
			// the unrotated bitmap already held in lastBitmap.
			ExifInterface ei = new ExifInterface(Path);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only 90, 180 and 270 degree tags are rotated. Any other value leaves the identity matrix.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			}

			// With a 90 or 270 degree rotation, the new bitmap's width and height are swapped
			// relative to the decoded one.
			lastBitmap = Bitmap.createBitmap(interBitmap, 0, 0, interBitmap.getWidth(), interBitmap.getHeight(), matrix,
					true);
		} catch (IOException e) {
			return lastBitmap;
		}

		return lastBitmap;
	}

	/**
	 * 显示图片缩略图，可复用时沿用气泡里已有的图片控件
	 */
	private void showThumb(ChatAdapter.ViewHolder viewHolder, TIMImage image, Context mContext) {
		// Reuse needs an existing first child, a matching Image tag and a CycleImageView; failing
		// any of these clears the bubble. When the bubble has no child, the && stops before
		// isSameTypeView, so the recorded tag is left unchanged.
		RelativeLayout mLayout = getBubbleView(viewHolder);
		DisplayImageOptions options = null;
		View v = mLayout.getChildAt(0);
		CycleImageView img = null;
		if (v != null && isSameTypeView(mLayout, TIMElemType.Image) && v instanceof CycleImageView) {
			img = (CycleImageView) v;
			img.setType(1);
			Point params = getParamsWh(mContext, image.getWidth(), image.getHeight());
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img.getLayoutParams();
			// The reused view's existing layout params are resized in place to the new image's
			// dimensions.
			lp.height = params.y;
			lp.width = params.x;
			img.setLayoutParams(lp);
			options = ImageOptions.getChatImageThum(true);
		} else {
			clearView(viewHolder);
			img = new CycleImageView(MyApplication.getContext());
			img.setType(1);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Point params = getParamsWh(mContext, image.getWidth(), image.getHeight());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params.x, params.y);
			img.setLayoutParams(lp);
			mLayout.addView(img);
			options = ImageOptions.getChatImageThum(true);
		}
		// ImageLoader fetches the URL and puts the result into img; both branches use the same
		// thumbnail options.
		ImageLoader.getInstance().displayImage(image.getUrl(), img, options);
	}

	/**
	 * fileName is a local path when sending or failed, and a server URL after a successful send;
	 * the handler goes on the bubble layout, not on the image view.
	 */
	private void setImageEvent(final Context mContext, final ChatAdapter.ViewHolder viewHolder, final String fileName) {
		getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageBrowseActivity.startImageBrowseActivity(mContext, fileName);
			}
		});
	}
}
