/*
 * Application bitmap cache built on FCBitmapCache: it supplies hooks that read a bitmap from a
 * local file path or download one over HTTP. It also adds helpers that fill an ImageView. Each
 * helper does its work on the inherited threadPool, then posts the result through
 * FCRuntime.postRunnable. The view is written only if its WeakReference still holds it.
 */
package com.lannelix.tangqu.datasource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.datasource.FCBitmapCache;
import com.lannelix.android.common.exception.ApiException;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ImageUtils;

import eu.livotov.zxscan.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapCache extends FCBitmapCache {
	private static BitmapCache instance;
	public static BitmapCache getInstance() {
		if(instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	@Override
	protected Bitmap getImageFromOffline(String url) {
		File imgFile = new File(url);
	    if (imgFile.exists()) {
	        FCLog.d("offline", "offline: " + imgFile.getAbsolutePath());
	        return ImageUtils.getBitmapFromFile(imgFile);
	    } else {
	        FCLog.d("offline", "no-offline: " + url);
	        return null;
	    }
	}

	/**
	 * Decodes the whole response with BitmapFactory, which gives null for data that is not an
	 * image; an IOException is logged and yields null rather than an ApiException, and the finally
	 * block closes and disconnects on both paths.
	 */
	@Override
	protected Bitmap getImageFromServer(String src)
			throws ApiException {
		Bitmap mBitmap = null;
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			mBitmap = BitmapFactory.decodeStream(input);
			return mBitmap;
		} catch (IOException e) {
			FCLog.e(this, e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					FCLog.e(this, e);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Reached only after an IOException was caught, so mBitmap is still null here.
		return mBitmap;
	}
	
	/**
	 * Looks up fileName on the pool through the inherited getBitmapIfExist and shows the result;
	 * when nothing is found it shows failImgRes, and a value of 0 or less leaves the view
	 * unchanged.
	 */
	public void getImageFromOfflineAsync(final String fileName, ImageView imgView, final int failImgRes) {
		final WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(imgView);
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = getBitmapIfExist(fileName);
				FCRuntime.getInstance().postRunnable(new Runnable() {

					@Override
					public void run() {
						if (imageViewReference != null) {
							ImageView imageView = imageViewReference.get();
							if (imageView != null) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								} else if(failImgRes > 0){
									imageView.setImageResource(failImgRes);
								}
							}
						}
					}

				});
			}

		});
	}
	
	/**
	 * Shows defImgRes at once, then on the pool uses the UserImageLocalCache copy of url if there
	 * is one and otherwise calls the inherited getBitmapFromRemoteUrl; a null result shows
	 * errorImgRes.
	 */
	public void loadImageFromServer(final String url, ImageView imgView, final int defImgRes, final int errorImgRes) {
		final WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(imgView);
		imageViewReference.get().setImageResource(defImgRes);
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap cacheBitmap = null;
					//本地有缓存，取缓存
					if(UserImageLocalCache.getInstance().isImageExist(url)){
						cacheBitmap = UserImageLocalCache.getInstance().getImage(url, -1);
					}
					// The remote fetch also runs when the cache reports that the image exists but
					// getImage returns null.
					final Bitmap bitmap = cacheBitmap!=null?cacheBitmap:getBitmapFromRemoteUrl(url);
					FCRuntime.getInstance().postRunnable(new Runnable() {
						
						@Override
						public void run() {
							ImageView imageView = imageViewReference.get();
							// the view may have been released while loading
							if (imageView == null) {
								return;
							}
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else{
								imageView.setImageResource(errorImgRes);
							}
							
						}
					});
				} catch (Throwable throwable) {
					// A failure before the post is logged and nothing is posted, so the view keeps
					// showing defImgRes.
					FCLog.e(this, throwable);
				}
			}
		});
	}
	
	public void loadImageFromServer(String url, ImageView imgView) {
		loadImageFromServer(url, imgView, R.drawable.ic_launcher, R.drawable.ic_launcher);
	}
}
