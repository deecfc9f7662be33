package com.normelor.base.util.upload;

/**
 * 上传回调
 */
public interface OnUploadListener {

	/**
	 * @param code 1 成功（msg 为服务器返回的地址），2 文件不存在，3 上传失败
	 */
	void onUploadDone(int code, String msg, String fileType);

	void onUploadProcess(int uploaded);

	/**
	 * The argument is typed Object, so implementations must check its type before casting it.
	 */
	void onUploadCancel(Object object);

	void initUpload(int fileSize);
}
