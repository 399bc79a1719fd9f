package com.belvolix.wallpaper;

/**
 * Attribute sets of the app's own views, as declared in res/values/attrs.xml.
 */
final class AttrResources {
	private AttrResources() {
	}

	static final class Styleables {
		/**
		 * 0 followMode flags, 1 heightRatio, 2 parentViewId, 3 widthRatio.
		 */
		static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

		private Styleables() {
		}
	}
}
