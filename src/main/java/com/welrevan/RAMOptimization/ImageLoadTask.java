package com.welrevan.RAMOptimization;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the picture at a URL into an ImageView off the UI thread. A failed load leaves the view
 * empty. It runs on a thread of its own rather than as an AsyncTask, whose serial executor the
 * memory page's refresh task holds for as long as that page is resumed.
 */
public class ImageLoadTask {
	private final Context context;
	private final ImageView imageView;
	private final boolean adjustViewBounds;

	/** adjustViewBounds: whether the view takes the picture's proportions. */
	public ImageLoadTask(Context context, ImageView imageView,
			boolean adjustViewBounds) {
		this.context = context;
		this.imageView = imageView;
		this.adjustViewBounds = adjustViewBounds;
	}

	public void execute(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null)
						return;
					imageView.post(new Runnable() {
						@Override
						public void run() {
							imageView.setAdjustViewBounds(adjustViewBounds);
							imageView.setImageDrawable(new BitmapDrawable(context
									.getResources(), bitmap));
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
