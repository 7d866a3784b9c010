/*
 * Decodes, resizes, rotates and reshapes Android bitmaps, and writes them back out as files or
 * streams. Decoding from Base64 text or from a content Uri takes two passes: a bounds-only decode
 * reads the image size, then a subsampled decode uses a sample size worked out from the requested
 * maximum width and height. Uri decoding then rotates the result by an orientation taken from the
 * media store, or from EXIF data when the query returns no cursor. Other helpers center-crop,
 * round corners, build cache key strings and write reduced JPEG copies into the app's cache
 * directory.
 */
package com.lannelix.android.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.constant.StoreConstant;
import com.lannelix.android.common.datasource.FCDataSource;
import com.lannelix.tangqu.utils.ScalingUtilities;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	private static final String PREFIX_DRAWABLE_ID = "drawableId://";

	/**
	 * Half the screen size, read from DeviceConfig when this class is first initialised, so
	 * DeviceConfig must be usable before ImageUtils is first touched; a 1080 by 1920 screen gives
	 * 540 by 960, the target box used by compressImageFile.
	 */
	public static final int DESIREDWIDTH = DeviceConfig.getInstance().getScreenWidth()/2;
	public static final int DESIREDHEIGHT = DeviceConfig.getInstance().getScreenHeight()/2;

	public static Bitmap base64ToBitmapWidthMaxHeight(String base64,
			final int maxHeight) {
		// A max width of 0 sends base64ToBitmap down its height-only branch; the next method
		// passes 0 as the max height, which gives the width-only branch.
		return base64ToBitmap(base64, 0, maxHeight, true);
	}

	public static Bitmap base64ToBitmapWidthMaxWidth(String base64,
			final int maxWidth) {
		return base64ToBitmap(base64, maxWidth, 0, true);
	}

	public static Bitmap base64ToBitmap(final String base64,
			final int maxWidth, final int maxHeight) {
		return base64ToBitmap(base64, maxWidth, maxHeight, true);
	}


	/**
	 * Decodes Base64 text into a bitmap subsampled toward maxWidth by maxHeight; a limit of zero
	 * or less drops that limit, and the height limit is checked first. With maxScale the larger of
	 * the two ratios is used, so both sides shrink to their limits; otherwise the smaller one is
	 * used, so one side may stay above its limit.
	 */
	public static Bitmap base64ToBitmap(final String base64,
			final int maxWidth, final int maxHeight, final boolean maxScale) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Fills only outWidth and outHeight without allocating pixels, so the sample size can be
		// chosen before the real decode.
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		// Decode bitmap with inSampleSize set
		float width = options.outWidth;
		float height = options.outHeight;
		int scale = 1;
		if (maxHeight <= 0) {
			scale = (int)Math.ceil(width/maxWidth);
		} else if (maxWidth <= 0) {
			scale = (int)Math.ceil(height/maxHeight);
		} else {
			// Example: a 2000 by 1000 image with limits 500 by 400 gives ratios ceil(4.0)=4 and
			// ceil(2.5)=3; maxScale picks 4, otherwise 3.
			if (maxScale) {
				scale = Math.max(
						(int)Math.ceil(width/maxWidth), (int)Math.ceil(height/maxHeight)
						);
			} else {
				scale = Math.min(
						(int)Math.ceil(width/maxWidth), (int)Math.ceil(height/maxHeight)
						);
			}
		}
		// A ratio of zero or less, as from an unreadable header, is clamped to 1, which decodes at
		// full size.
		if (scale < 1) {
			scale = 1;
		}
		
		// The second pass decodes the same bytes for real; inPurgeable and ARGB_8888 take effect
		// only in this pass.
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeByteArray(bytes, 0,
				bytes.length, options);
	}

	/**
	 * Writes the bitmap as quality-100 JPEG to a file in the compress directory, named by the
	 * current time in milliseconds, then opens that file through the content resolver as a file
	 * Uri; the file stays on disk after the stream is returned.
	 */
	public static InputStream bitmapToInputStream(Context context, Bitmap bitmap) throws FileNotFoundException {
		File inputFile = new File(StoreConstant.getBitmapCompressDirectory(), System.currentTimeMillis() + ".jpg");

		FileOutputStream inputStream = new FileOutputStream(inputFile);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, inputStream);
		// A failed close is only logged, and the method still reads the file back.
		try {
			inputStream.close();
		} catch (IOException e) {
			FCLog.e("ImageUtils", e);
		}
		FCLog.d("ImageUtils","after compress image size is " + (inputFile.length() / 1024.0 / 1024.0) + "mb");
		return context.getContentResolver().openInputStream(Uri.fromFile(inputFile));
	}

	/**
	 * Scales uniformly, to fit within outWidth by outHeight, only when a side is larger than the
	 * bigger of the two. Otherwise it returns a same-size copy.
	 */
	public static Bitmap compressImage(Bitmap bitmap, int outWidth, int outHeight) {
		Matrix matrix = new Matrix();
		float scale = 1;
		int realWidth = outHeight;
		if (outWidth > realWidth) {
			realWidth = outWidth;
		}
		if (bitmap.getHeight() > realWidth || bitmap.getWidth() > realWidth) {
			float scaleWidth = (float) outWidth / bitmap.getWidth();
			float scaleHeight = (float) outHeight / bitmap.getHeight();
			// Example: a 1200 by 900 bitmap with outWidth 600 and outHeight 800 has a threshold of
			// 800; 1200 exceeds it, the ratios are 0.5 and about 0.89, the smaller 0.5 wins and
			// the copy is 600 by 450.
			scale = scaleWidth <= scaleHeight ? scaleWidth : scaleHeight;
		}
		matrix.postScale(scale, scale);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The last argument turns on filtering, which smooths the resampled pixels.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return bitmap;
	}

	public static Bitmap decodeBitmap(final Uri uri, int outWidth,
			int outHeight) throws FileNotFoundException {
		// Defaults to maxScale true, so both limits bound the sampled size.
		return decodeBitmap(uri, outWidth, outHeight, true);
	}

	/**
	 * Decodes a content Uri through a read-only file descriptor using the same two-pass sample
	 * rule as base64ToBitmap, then rotates the result. openFileDescriptor throws
	 * FileNotFoundException when the Uri cannot be opened, and the descriptor is closed only after
	 * both decodes.
	 */
	public static Bitmap decodeBitmap(final Uri uri, final int maxWidth,
			final int maxHeight, final boolean maxScale)
					throws FileNotFoundException {
		// getImageDegree returns -1 only when the media-store query gives no cursor; the EXIF tag
		// of the Uri's path is read then, and if that path cannot be read getExifDegree logs it
		// and gives 0.
		int degree = getImageDegree(FCApplication.getInstance(), uri);
		if (degree == -1) {
			degree = getExifDegree(uri.getPath());
		}
		FCLog.d("ImageUtils", "uri is " + uri + "; rotate is " + degree);

		FileDescriptor fileDescriptor = null;
		ParcelFileDescriptor parcelFileDescriptor = FCApplication.getInstance().getContentResolver()
				.openFileDescriptor(uri, "r");
		fileDescriptor = parcelFileDescriptor.getFileDescriptor();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds pass; the real decode below reads the same descriptor again.
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

		int scale = 1;
		float width = options.outWidth;
		float height = options.outHeight;
		// Same ratio rule as base64ToBitmap: a limit of zero or less is ignored, and maxScale
		// chooses the larger ratio.
		if (maxHeight <= 0) {
			scale = (int)Math.ceil(width/maxWidth);
		} else if (maxWidth <= 0) {
			scale = (int)Math.ceil(height/maxHeight);
		} else {
			if (maxScale) {
				scale = Math.max(
						(int)Math.ceil(width/maxWidth), (int)Math.ceil(height/maxHeight)
						);
			} else {
				scale = Math.min(
						(int)Math.ceil(width/maxWidth), (int)Math.ceil(height/maxHeight)
						);
			}
		}

		if (scale < 1) {
			scale = 1;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap bitmap = BitmapFactory.decodeFileDescriptor(
				fileDescriptor, null, options);
		// Closing the ParcelFileDescriptor also closes fileDescriptor, so this must come after the
		// second decode.
		try {
			parcelFileDescriptor.close();
		} catch (IOException e) {
			FCLog.e("ImageUtils", e);
		}
		FCLog.d("ImageUtils", "decode bitmap " + maxWidth + "*" + maxHeight
				+ " : " + bitmap.getWidth() + "*" + bitmap.getHeight());
		// The rotation applies to the sampled bitmap, so a 90 or 270 degree turn swaps its width
		// and height.
		return rotate(bitmap, degree);
	}

	public static Bitmap decodeBitmapWithMaxHeight(final Uri uri,
			final int maxHeight) throws FileNotFoundException {
		// A width of 0 leaves the height as the only limit, with maxScale true.
		return decodeBitmap(uri, 0, maxHeight);
	}

	public static Bitmap decodeBitmapWithMaxWidth(final Uri uri,
			final int maxWidth) throws FileNotFoundException {
		// A height of 0 leaves the width as the only limit.
		return decodeBitmap(uri, maxWidth, 0);
	}

	public static String drawableUrl(final int resId) {
		return PREFIX_DRAWABLE_ID + resId;
	}
	/**
	 * Uses its own literal prefix, not PREFIX_DRAWABLE_ID.
	 */
	public static String base64Url(final int resId) {
		return "base64Id://" + resId;
	}

	/**
	 * Gives null when the file does not exist; otherwise decodes at full size with no sampling.
	 */
	public static Bitmap getBitmapFromFile(File file) {
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return null;
	}

	public static Bitmap getBitmapFromFileDescriptor(
			FileDescriptor fileDescriptor) {
		return getBitmapFromFileDescriptor(fileDescriptor, -1);
	}

	/**
	 * Fits the image into a square of destinationSize pixels, first by integer subsampling and
	 * then through compressImage; a negative size falls back to the screen height kept in the
	 * preference store.
	 */
	public static Bitmap getBitmapFromFileDescriptor(
			FileDescriptor fileDescriptor, int destinationSize) {
		if (destinationSize < 0) {
			destinationSize = FCDataSource.getInstance().getPrefStore()
					.getScreenHeight();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		// outWidth / destinationSize is integer division, so floor changes nothing; taking the
		// smaller ratio keeps the sampled image at least box-sized on one side. Example: 3000 by
		// 2000 with size 1000 gives min(3, 2) = 2, about 1500 by 1000.
		options.inSampleSize = (int) Math.min(
				Math.floor(options.outWidth / destinationSize),
				Math.floor(options.outHeight / destinationSize));
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeFileDescriptor(
				fileDescriptor, null, options);
		// The check reads the out values left by the second decode; in the example the 1500-wide
		// bitmap exceeds 1000, so compressImage scales it by 1000/1500 to about 1000 by 667.
		if (options.outHeight > destinationSize
				|| options.outWidth > destinationSize) {
			bitmap = ImageUtils.compressImage(bitmap,
					destinationSize, destinationSize);
		}
		return bitmap;
	}

	public static Bitmap getBitmapFromUri(Uri uri) throws FileNotFoundException {
		// Passes -1, so the size falls back to the stored screen height; the two-argument form
		// catches the FileNotFoundException this one declares.
		return getBitmapFromUri(uri, -1);
	}

	/**
	 * Returns null when the Uri cannot be opened or the resolver gives no descriptor; open
	 * failures are logged, not thrown.
	 */
	public static Bitmap getBitmapFromUri(Uri uri, int destinationSize) {
		Bitmap bitmap = null;
		ContentResolver contentResolver = FCApplication.getInstance()
				.getContentResolver();
		try {
			ParcelFileDescriptor parcelFileDescriptor = contentResolver
					.openFileDescriptor(uri, "r");
			if (parcelFileDescriptor != null) {
				bitmap = getBitmapFromFileDescriptor(
						parcelFileDescriptor.getFileDescriptor(),
						destinationSize);
				try {
					parcelFileDescriptor.close();
				} catch (IOException e) {
					FCLog.e("ImageUtils", e);
				}
			}
		} catch (FileNotFoundException e) {
			FCLog.e("ImageUtils", e);
		}
		return bitmap;
	}

	/**
	 * Maps an EXIF orientation value given as text to a rotation angle: 3 and 4 give 180, 5 and 6
	 * give 90, 7 and 8 give 270, and null or any other text gives 0.
	 */
	private static float getDegree(final String orientation) {
		float degree = 0;
		if (orientation != null) {
			String trimmed = orientation.trim();
			if (trimmed.equals("3") || trimmed.equals("4")) {
				degree = 180;
			} else if (trimmed.equals("5") || trimmed.equals("6")) {
				degree = 90;
			} else if (trimmed.equals("7") || trimmed.equals("8")) {
				degree = 270;
			}
		}
		return degree;
	}

	/**
	 * Starts from the normal orientation as text; an unreadable file keeps that default, while a
	 * missing tag makes getAttribute return null, and getDegree turns both into 0.
	 */
	public static String getExifOrientation(final String filepath) {
		String orientation = ExifInterface.ORIENTATION_NORMAL + "";
		try {
			ExifInterface exifInterface = new ExifInterface(filepath);
			orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (IOException e) {
			FCLog.e("ImageUtils", e);
		}
		return orientation;
	}

	/**
	 * Builds a cache key from the Uri and the decode options; for width 100, height 200 and scale
	 * true, the text after the Uri is _100*_200_true.
	 */
	public static String getImageUrlFromLocalUri(Uri fileUri, int width,
			int height, boolean scale) {
		Object[] objects = { fileUri.toString(), width, height, scale };
		return String.format("local://%s_%d*_%d_%b", objects);
	}

	/**
	 * Takes orientation text such as getExifOrientation returns and rotates by the angle getDegree
	 * gives it.
	 */
	public static Bitmap rotate(Bitmap bitmap, final String orientation) {
		float degree = getDegree(orientation);
		return rotate(bitmap, degree);
	}
	
    /**
     * Opens through the given context's resolver; the caller must close the returned stream.
     */
    public static InputStream uri2InputStream(Context mActivity, Uri uri) throws FileNotFoundException {
        ContentResolver cr = mActivity.getContentResolver();
        return cr.openInputStream(uri);
    }
    
    /**
     * Reads the integer EXIF orientation of a file, defaulting to normal when the tag is absent;
     * only the three plain rotation values give a nonzero angle, and a read failure is logged and
     * gives 0.
     */
    public static int getExifDegree(final String filepath) {
    	int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(filepath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
	        	case ExifInterface.ORIENTATION_ROTATE_90:
	        		degree = 90;
	                break;
	        	case ExifInterface.ORIENTATION_ROTATE_180:
	        		degree = 180;
	        		break;
	        	case ExifInterface.ORIENTATION_ROTATE_270:
	        		degree = 270;
	        		break;
			}
		} catch (IOException e) {
			FCLog.e("ImageUtils", e);
		}
		return degree;
    }
    
    /**
     * Queries the Uri for the media store's orientation column and file path, using the current
     * activity's resolver rather than the context passed in. Returns -1 only when there is no
     * cursor, which decodeBitmap takes as the cue to try EXIF; otherwise it returns the first
     * row's orientation value unchanged.
     */
    public static int getImageDegree(Context context, Uri uri) {
    	int degree = 0;
    	FCActivity activity = FCRuntime.getInstance().getCurrentActivity();
    	String[] proj = { "orientation", MediaStore.Images.Media.DATA };
    	
    	String path = "";
    	Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
    	if (cursor == null) {
    		degree = -1;
    	} else {
            //将光标移至开头 ，这个很重要，不小心很容易引起越界
            cursor.moveToFirst();
            //最后根据索引值获取图片路径
            path = cursor.getString(1);
            // Indexes 0 and 1 follow the column order in proj.
            degree = cursor.getInt(0);
    		FCLog.d("ImageUtils", " uri is " + uri + ". path is " + path + ". orientation is " + degree);
    		cursor.close();
    	}
    	return degree;
    }
    
	/**
	 * Rotates about the origin, and createBitmap shifts the result back into view, so a 400 by 300
	 * bitmap turned 90 degrees comes back 300 by 400.
	 */
	public static Bitmap rotate(Bitmap bitmap, final float degree) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();

		matrix.postRotate(degree);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return bitmap;
	}

	/**
	 * Builds a w by h bitmap that shows input only inside a rounded-rectangle mask. The radius is
	 * scaled by screen density, so 8 at density 2 gives 16 pixels, and each square flag fills that
	 * quarter of the mask so its corner stays sharp. Input is drawn unscaled at the origin, so
	 * anything past w by h is cut off.
	 */
	public static Bitmap getRoundedCornerBitmap(final Context context,
			Bitmap input, final int pixels, final int w, final int h,
			final boolean squareTL, final boolean squareTR,
			final boolean squareBL, final boolean squareBR) {

		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Only the opaque alpha of this mask colour matters, because SRC_IN later replaces its
		// colour with the input's pixels.
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, w, h);
		final RectF rectF = new RectF(rect);

		final float densityMultiplier = context.getResources()
				.getDisplayMetrics().density;

		// make sure that our rounded corner is scaled appropriately
		final float roundPx = pixels * densityMultiplier;

		paint.setAntiAlias(true);
		// Clears to transparent so that the areas outside the rounded shape stay empty after
		// SRC_IN.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// draw rectangles over the corners we want to be square
		if (squareTL) {
			canvas.drawRect(0, 0, w / 2, h / 2, paint);
		}
		if (squareTR) {
			canvas.drawRect(w / 2, 0, w, h / 2, paint);
		}
		if (squareBL) {
			canvas.drawRect(0, h / 2, w / 2, h, paint);
		}
		if (squareBR) {
			canvas.drawRect(w / 2, h / 2, w, h, paint);
		}

		// SRC_IN draws the input only where the canvas already has alpha, which is inside the mask
		// drawn above.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(input, 0, 0, paint);

		return output;
	}

	/**
	 * The height argument comes before the width.
	 */
	public static Bitmap scaleCenterCrop(Bitmap source, int newHeight,
			int newWidth) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		// Compute the scaling factors to fit the new height and width,
		// respectively.
		// To cover the final image, the final scaling will be the bigger
		// of these two.
		float xScale = (float) newWidth / sourceWidth;
		float yScale = (float) newHeight / sourceHeight;
		// Example: a 400 by 200 source into 100 by 100 gives scales 0.25 and 0.5 and keeps 0.5, so
		// the source becomes 200 by 100 with left at -50, and 50 pixels are cut from each side.
		float scale = Math.max(xScale, yScale);

		// Now get the size of the source bitmap when scaled
		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;

		// Let's find out the upper left coordinates if the scaled bitmap
		// should be centered in the new size give by the parameters
		float left = (newWidth - scaledWidth) / 2;
		float top = (newHeight - scaledHeight) / 2;

		// The target rectangle for the new, scaled version of the source
		// bitmap will now
		// be
		RectF targetRect = new RectF(left, top, left + scaledWidth, top
				+ scaledHeight);

		// Finally, we create a new bitmap of the specified size and draw our
		// new,
		// scaled bitmap onto it.
		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight,
				source.getConfig());
		// The destination takes the source's config, and the canvas clips whatever falls outside
		// newWidth by newHeight.
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, null, targetRect, null);

		return dest;
	}

	/**
	 * Returns the path of a smaller JPEG copy of the image at path, or path itself when no copy is
	 * made. The image is decoded to fit the half-screen box first; only when a side is still over
	 * 800 pixels is it scaled again and written at quality 60 into tmpDir under the cache
	 * directory.
	 */
	public static String compressImageFile(String path) {
		String resultFilePath = null;
		try {
			Bitmap bitMap = ScalingUtilities.decodeFile(path,
					DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
			if (bitMap.getWidth() > 800 || bitMap.getHeight() > 800) {
				bitMap = ScalingUtilities.createScaledBitmap(bitMap,
						DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
				String cacheDir = FCApplication.getInstance().getCacheDir()
						.getPath();
				File docDir = new File(cacheDir + "/" + "tmpDir");
				// The mkdir result is not checked; if the directory is missing, opening the stream
				// throws, the catch below handles it and resultFilePath stays null.
				if (!docDir.exists())
					docDir.mkdir();

				String finName = OfflineUtils.offlineFileName(path) + ".jpg";
				File imagePath = new File(docDir.getAbsolutePath(), finName);
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(imagePath);
					// resultFilePath is set only when compress reports success; otherwise the
					// original path is returned at the end.
					boolean written = bitMap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
					fOut.flush();
					fOut.close();
					if (written) {
						resultFilePath = imagePath.getAbsolutePath();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closes again on the exception path, where the close inside the try was
					// skipped.
					if (fOut != null) {
						try {
							fOut.close();
						} catch (IOException ignored) {
						}
					}
				}
				bitMap.recycle();
			} else {
				// Images no larger than 800 pixels on either side are recycled and the original
				// path comes back unchanged.
				bitMap.recycle();
				return path;
			}
		} catch (Throwable e) {
		}
		// Any Throwable from decoding or scaling, such as running out of memory, is swallowed
		// above and leaves resultFilePath null, so the input path is returned.
		if (resultFilePath != null)
			return resultFilePath;
		else
			return path;
	}


}
