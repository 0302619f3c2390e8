// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: images are
// read through the ContentResolver and decoded; the listener gets null when that fails.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;

public class ImageManager
{
	public interface OnImageLoadedListener
	{
		void onImageLoaded(Uri uri, Drawable drawable);
	}

	private final Context context;

	private ImageManager(Context context)
	{
		this.context = context;
	}

	public static ImageManager create(Context context)
	{
		return new ImageManager(context);
	}

	/**
	 * Decodes on the calling thread and calls back at once; the real manager loads in the
	 * background.
	 */
	public void loadImage(OnImageLoadedListener listener, Uri uri)
	{
		Drawable drawable = null;
		try (InputStream in = context.getContentResolver().openInputStream(uri))
		{
			byte[] data = in.readAllBytes();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null)
				drawable = new BitmapDrawable(context.getResources(), bitmap);
		}
		catch (Exception e)
		{
		}
		listener.onImageLoaded(uri, drawable);
	}
}
