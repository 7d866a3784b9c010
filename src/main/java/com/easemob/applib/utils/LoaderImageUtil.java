/*
 * Static helpers hand an image URL and an ImageView to the shared Universal Image Loader
 * singleton, pairing each call with a display-options preset from ImageLoaderConfig. Some entry
 * points also attach one of three nested completion listeners. Each listener fades a loaded bitmap
 * in over 500 ms, and when loading completes with no bitmap it puts a fixed drawable in the view
 * instead: a person avatar, a group icon or a chat avatar. The caller's choice of method sets both
 * the preset and the fallback drawable, and nothing is kept between calls.
 */
package com.easemob.applib.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pelsalio.tangqu.R;
import com.easemob.util.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class LoaderImageUtil {

	/**
	 * Plain load with the loadRound preset and no listener, so this path gets neither the fade-in
	 * nor a fallback drawable.
	 */
	public static void loadImageNormal(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv,
				ImageLoaderConfig.loadRound());
	}

	public static void loadPhotoNormal(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv,
				ImageLoaderConfig.loadRoundPhoto());
	}

    /**
     * Unlike loadPhotoNormal, this wraps the view in an ImageViewAware with false as its second
     * argument and adds the avatar fallback listener.
     */
    public static void loadPhoto(String url, ImageView iv) {
        ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        ImageAware imageAware = new ImageViewAware(iv, false);
        ImageLoader.getInstance().displayImage(url,
                imageAware, ImageLoaderConfig.loadRoundPhoto(),
                animateFirstListener);
    }

	public static void loadSquareCornerPhoto(String url, ImageView iv) {
		ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		ImageLoader.getInstance().displayImage(url, iv,
				ImageLoaderConfig.loadSquareCornerPhoto(),
				animateFirstListener);
	}

	public static void loadImage(String url, ImageView iv) {
		ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		ImageLoader.getInstance().displayImage(url, iv,
				ImageLoaderConfig.loadRound(), animateFirstListener);
	}

	/**
	 * Group pictures fall back to ic_group instead of the person avatar when no bitmap arrives.
	 */
	public static void loadGroup(String url, ImageView iv) {
		ImageLoadingListener animateFirstListener = new AnimateDisplayGroupListener();
		ImageLoader.getInstance().displayImage(url, iv,
				ImageLoaderConfig.loadGroup(), animateFirstListener);
	}

	/**
	 * Chat images pair the loadRoundChat preset with the chat-specific avatar fallback.
	 */
	public static void loadImageChat(String url, ImageView iv) {
		ImageLoadingListener animateFirstListener = new AnimateDisplayChatListener();
		ImageLoader.getInstance().displayImage(url, iv,
				ImageLoaderConfig.loadRoundChat(), animateFirstListener);
	}

    /**
     * Uses the loadLocPhoto preset without a listener.
     */
    public static void displayAD(String url, ImageView iv){
        ImageLoader.getInstance().displayImage(url, iv,
                ImageLoaderConfig.loadLocPhoto());
    }

	/**
	 * Serves loadPhoto, loadSquareCornerPhoto and loadImage; the cast to ImageView holds because
	 * each of them loads into an ImageView.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			// A null bitmap on completion is handled as a failed image by showing the placeholder
			// drawable.
			if (loadedImage != null) {
				FadeInBitmapDisplayer.animate(imageView, 500);
			} else {
				imageView.setImageResource(R.drawable.avatar_holder);
			}
		}
	}

	private static class AnimateDisplayGroupListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			if (loadedImage != null) {
				FadeInBitmapDisplayer.animate(imageView, 500);
			} else {
				imageView.setImageResource(R.drawable.ic_group);
			}
		}
	}

	private static class AnimateDisplayChatListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			if (loadedImage != null) {
				FadeInBitmapDisplayer.animate(imageView, 500);
			} else {
				imageView.setImageResource(R.drawable.avatar_holder_chat);
			}
		}
	}
}
