/*
 * Records where a thumbnail ImageView sits on screen as a Rect, so it can be passed to another
 * component in a Parcel. buildFromImageView creates the record, and writeToParcel and CREATOR
 * write and restore its single field.
 */
package com.normelor.base.view.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * 缩略图在屏幕上的位置，供大图页面展开动画使用
 */
public class AnimationRect implements Parcelable {
	public Rect imageViewEntireRect;

	public static AnimationRect buildFromImageView(Context context, ImageView imageView) {
		AnimationRect rect = new AnimationRect();
		int[] location = new int[2];
		imageView.getLocationOnScreen(location);
		// These are screen coordinates. For example, a 200×100 view whose top-left corner is at
		// (40, 300) gives Rect(40, 300, 240, 400).
		rect.imageViewEntireRect = new Rect(location[0], location[1],
				location[0] + imageView.getWidth(), location[1] + imageView.getHeight());
		return rect;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(imageViewEntireRect, flags);
	}

	public static final Creator<AnimationRect> CREATOR = new Creator<AnimationRect>() {
		@Override
		public AnimationRect createFromParcel(Parcel source) {
			AnimationRect rect = new AnimationRect();
			// Reads back the one Parcelable that writeToParcel wrote, using Rect's class loader to
			// rebuild it.
			rect.imageViewEntireRect = source.readParcelable(Rect.class.getClassLoader());
			return rect;
		}

		@Override
		public AnimationRect[] newArray(int size) {
			return new AnimationRect[size];
		}
	};
}
