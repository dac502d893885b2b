/*
 * Loads bitmaps by URL on worker threads and keeps them in a soft-reference memory cache keyed by
 * URL. loadDrawable answers from the cache at once; otherwise it returns null and later hands the
 * bitmap to ImageCallback through a Handler. LoadImage always downloads. Both must run on a thread
 * with a Looper, since each Handler binds to the calling thread.
 */
package com.gallavik;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.gallavik.util.SdCard;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 建立一个加载图片的类,封装加载图片的类
 */
public class AsyncImageLoader {
	/**
	 * Soft references let the collector clear bitmaps under memory pressure. A cleared entry is
	 * treated as a miss and loaded again. The loading threads write it while the UI thread reads it,
	 * so it is synchronized.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
//	根据图片url拿到图片;
	public Bitmap loadDrawable(final String imageUrl,
			final ImageCallback callback) {
		// 如果缓存过就从缓存中取出数据
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			// A key can map to a cleared reference, or to a null bitmap that LoadImage stored
			// after a failed download; either case falls through to a reload.
			if (softReference.get() != null) {
						return softReference.get();
			}
		}
		// 缓存中没有图像，则从本地或网络上取出数据，并将取出的数据缓存到内存中
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				callback.imageLoaded((Bitmap) msg.obj, imageUrl);
			}
		};
		new Thread() {
			public void run() {
				//截取图片名字,用来保存图片
				String path=getFileName(imageUrl);
//				根据路径拿出图片,如果拿不出来，再从服务器抓图片,
				Bitmap bt=SdCard.getBitMap(path);
				// The card is tried first and the network only on a miss; a failed download sends
				// no callback.
				if(bt==null){
					bt  = getBitMap(imageUrl);
					if(bt!=null){
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bt));
					handler.sendMessage(handler.obtainMessage(0, bt));
					final Bitmap map=bt;
					//保存到本地
					new Thread(){
						public void run(){
							SdCard.saveImg(path, map);
					}
					}.start();
					}
				}
				//图片已保存在本地,直接放入缓存
				else{
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bt));
						handler.sendMessage(handler.obtainMessage(0, bt));
					}
				}
		}.start();																	return null;
	}

	protected Drawable loadImageFromUrl(String imageUrl) {
		try {
			return Drawable.createFromStream(new URL(imageUrl).openStream(),
					"src");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Bitmap getBitMap(String url) {
		Bitmap d = null;
		Bitmap bitmap = ViewWeb.getHttpBitmap(url);
		if (bitmap != null)
			d = ViewWeb.getScaleImg(bitmap, 60, 60);
		return d;
	}

	public void LoadImage(final String imgUrl, final ImageCallback cb) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				cb.imageLoaded((Bitmap) msg.obj, imgUrl);
			}
		};
		new Thread() {
			public void run() {
				Bitmap d = getBitMap(imgUrl);
				imageCache.put(imgUrl, new SoftReference<Bitmap>(d));
				handler.sendMessage(handler.obtainMessage(0, d));
			}
		}.start();
	}

//	传入一个路径拿到截取路径的图片名字作为图片的名字,
	public String getFileName(String path){
		// For img/2/p.jpg the last slash is at 5, giving p.jpg; with no slash the index is -1 and
		// the whole string is kept.
		int index = path.lastIndexOf("/");
		String bb = path.substring(index + 1);
		return bb;
	}
	
	// 回调函数，实现这个回调函数,回调的时候需要用,
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

}
