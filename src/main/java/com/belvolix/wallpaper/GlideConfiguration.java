/*
 * Stores Glide's PREFER_ARGB_8888 decode format in field g of the builder passed to a.
 */
package com.belvolix.wallpaper;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
	@Override
    public final void a(f_2 builder) {
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
