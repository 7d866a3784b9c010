/*
 * Loads an image URL into an ImageView through the shared Volley ImageLoader, using the avatar
 * placeholder when there is no image.
 */
package com.easemob.applib.utils;

import android.widget.ImageView;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.pelsalio.tangqu.R;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.singleton.SingletonFactory;

public class VolleyImageUtil {
	
	/**
	 * volley加载图片
	 * @param url
	 * @param iv
	 */
	public static void loadImage(final String url, final ImageView iv) {
			ImageLoader.ImageListener mListener = new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On error the placeholder is set only for a non-empty URL; for an empty URL
					// the view keeps its current image.
					if(!StringUtils.isEmpty(url)){
						iv.setImageResource(R.drawable.avatar_holder);
					}
				}
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isFromMemoryCache) {
					if (response != null) {
						// A response without a bitmap, such as a request that is not yet cached,
						// gets the placeholder until the bitmap arrives.
						if (response.getBitmap() == null) {
							iv.setImageResource(R.drawable.avatar_holder);
						} else {
							iv.setImageBitmap(response.getBitmap());
						}
					}
				}
			};
			SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(url, mListener);
	}
}
