/*
 * Builds intents that pick a gallery image with crop hints or take a photo, then turns the
 * activity result into a CropHandler callback. Callers start the intent with REQUEST_CROP or
 * REQUEST_CAMERA and forward onActivityResult to handleResult.
 */
package com.normelor.base.util.corp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.normelor.base.util.FileProvider7;

import java.io.File;
import java.io.InputStream;

/**
 * 从相册选图（带裁剪参数）或拍照，并处理返回结果
 */
public class CropHelper {
	/** 相册选图的请求码 */
	public static final int REQUEST_CROP = 129;
	/** 拍照的请求码 */
	public static final int REQUEST_CAMERA = 130;

	public static Intent buildFromGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(CropParams.CROP_TYPE);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", params.aspectX);
		intent.putExtra("aspectY", params.aspectY);
		intent.putExtra("outputX", params.outputX);
		intent.putExtra("outputY", params.outputY);
		// False asks for a URI in the result data instead of a bitmap in the extras; handleResult
		// reads data.getData().
		intent.putExtra("return-data", false);
		return intent;
	}

	public static Intent buildCaptureIntent(Context context, Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A file: URI becomes a content URI on API 24 and later; other schemes pass through
		// unchanged.
		Uri output = "file".equals(uri.getScheme())
				? FileProvider7.getUriForFile(context, new File(uri.getPath())) : uri;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		// The early return keeps the activity's other requests away from the handler.
		if (handler == null || (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA)) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
		} else if (resultCode != Activity.RESULT_OK) {
			// Any code other than OK or CANCELED fails with its number, so 5 gives "result code
			// 5".
			handler.onCropFailed("result code " + resultCode);
		} else if (requestCode == REQUEST_CAMERA) {
			// The camera returns no data, so the result is the URI from getCropParams, which must
			// be the one passed to buildCaptureIntent.
			handler.onPhotoCropped(handler.getCropParams().uri);
		} else if (data != null && data.getData() != null) {
			handler.onPhotoCropped(data.getData());
		} else {
			handler.onCropFailed("no picture returned");
		}
	}

	public static boolean clearCachedCropFile(Uri uri) {
		// Only a file: URI points to a local file that can be deleted; the result is also false
		// when nothing was deleted.
		if (uri == null || !"file".equals(uri.getScheme())) {
			return false;
		}
		File file = new File(uri.getPath());
		return file.exists() && file.delete();
	}

	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure, such as a URI that cannot be opened, returns null; decodeStream also
			// returns null for data it cannot decode.
			return null;
		}
	}
}
