/*
 * Decodes the file on the calling thread at every call; nothing is cached. A decoded bitmap gives
 * a TransitionDrawable with the default cover as its first layer and the bitmap as its second,
 * already started on a 500 ms crossfade. A null path or undecodable data gives the default cover
 * as well.
 */
package com.renveza.gaanbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * Fades a stored picture in over the default cover. A path whose file is missing or not yet
 * downloaded gives the default cover alone.
 */
public class PdAnimator {
	Context context;

	public PdAnimator(Context context) {
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public Drawable transitImage(String path) {
		Drawable cover = context.getResources().getDrawable(R.drawable.defalt_cover);
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return cover;
		TransitionDrawable transition = new TransitionDrawable(new Drawable[] { cover, new BitmapDrawable(context.getResources(), bitmap) });
		transition.startTransition(500);
		return transition;
	}
}
