/*
 * The callback that CropHelper.handleResult reports to; getCropParams supplies the output URI used
 * for camera results.
 */
package com.normelor.base.util.corp;

import android.app.Activity;
import android.net.Uri;

/**
 * 取图结果
 */
public interface CropHandler {

	void onPhotoCropped(Uri uri);

	void onCropCancel();

	void onCropFailed(String message);

	CropParams getCropParams();

	Activity getContext();
}
