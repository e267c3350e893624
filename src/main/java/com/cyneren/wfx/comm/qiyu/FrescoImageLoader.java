/*
 * Connects the Fresco image pipeline to the Qiyu SDK's UnicornImageLoader interface. loadImageSync
 * returns a bitmap only when the URI is already in Fresco's bitmap memory cache, and never waits
 * for disk or network. loadImage runs a full decode and reports to the listener on the main
 * thread. Both hand out RGB_565 copies instead of the pipeline's own bitmaps, because those stay
 * valid only while their CloseableReference is open. Only the application context is kept, so
 * holding the loader keeps no Activity alive.
 */
package com.cyneren.wfx.comm.qiyu;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.shopex.comm.MLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FrescoImageLoader implements UnicornImageLoader {

	private Context context;

	public FrescoImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public Bitmap loadImageSync(String uri, int width, int height) {

		MLog.e("FrescoImageLoader", "同步请求图片开始");

		ImagePipeline imagePipeline = Fresco.getImagePipeline();

		// This only checks the memory cache. On a miss, the method returns null at once instead of
		// blocking on a load.
		boolean modeCheck = imagePipeline.isInBitmapMemoryCache(Uri.parse(uri));

		if (modeCheck) {
			// 图片请求设置
			ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));

			// A resize is requested only when both dimensions are positive; zero or negative sizes
			// request none.
			if (width > 0 && height > 0) {
				builder.setResizeOptions(new ResizeOptions(width, height));
			}

			// fetchImageFromBitmapCache looks only in the bitmap memory cache, so getResult is
			// read straight after it without waiting.
			DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline
					.fetchImageFromBitmapCache(builder.build(), context);

			CloseableReference<CloseableImage> imageReference = dataSource.getResult();

			Bitmap bitmap = null;

			try {
				if (imageReference != null) {

					CloseableImage image = imageReference.get();

					if (image != null && image instanceof CloseableBitmap) {
						Bitmap tmpBitmap = ((CloseableBitmap) image).getUnderlyingBitmap();

						if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
							// The copy is made while the reference is still open, and it stays
							// valid after the reference is closed below. RGB_565 uses 2 bytes per
							// pixel and drops alpha, so a 100×100 image takes 20,000 bytes.
							bitmap = tmpBitmap.copy(Bitmap.Config.RGB_565, false);
						}

					}

				}
			} finally {
				// Both the data source and the reference are closed, so this call holds no
				// reference to the cached bitmap after it returns.
				dataSource.close();
				CloseableReference.closeSafely(imageReference);
			}
			return bitmap;
		} else {
			return null;
		}
	}

	@Override
	public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {

		MLog.e("FrescoImageLoader", uri);

		// 图片请求
		ImageRequestBuilder builder = null;

		if (uri.startsWith("res")) {

			String resUri = uri.replace("res://", "");

			int resId = 0;
			try {
				resId = Integer.valueOf(resUri);
			} catch (NumberFormatException e) {

			}

			builder = ImageRequestBuilder.newBuilderWithResourceId(resId);
		} else {
			builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
		}

		if (width > 0 && height > 0) {
			builder.setResizeOptions(new ResizeOptions(width, height));
		}

		ImageRequest imageRequest = builder.build();

		ImagePipeline imagePipeline = Fresco.getImagePipeline();

		DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline
				.fetchDecodedImage(imageRequest, context);

		// The subscriber runs on the UI thread. The copy is made in the callback while the bitmap is
		// still valid, and the result is delivered back on the main thread.
		dataSource.subscribe(new BaseBitmapDataSubscriber() {

			@Override
			public void onNewResultImpl(@Nullable Bitmap bitmap) {

				MLog.e("FrescoImageLoader", "异步请求图片开始");

				if (listener != null) {
					final Bitmap copied = (bitmap != null && !bitmap.isRecycled())
							? bitmap.copy(Bitmap.Config.RGB_565, false) : null;
					// A null copy reaches the listener as onLoadFailed(null), so a missing or
					// recycled bitmap counts as a failure with no cause. observeOn ensures the
					// listener runs on the main thread.
					Observable.just(copied).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
						@Override
						public void call(Bitmap bitmap) {
							if (bitmap != null) {
								
								MLog.e("FrescoImageLoader", "异步请求图片成功");
								
								listener.onLoadComplete(bitmap);
							} else {
								listener.onLoadFailed(null);
							}
						}
					});
				}
			}

			@Override
			public void onFailureImpl(DataSource dataSource) {
				if (listener != null) {
					// Pipeline failures are passed on with the pipeline's own exception as the
					// cause.
					listener.onLoadFailed(dataSource.getFailureCause());
				}
			}
		}, UiThreadImmediateExecutorService.getInstance());
	}

}
