/*
 * Uploads one file to a URL as a multipart/form-data POST on a new background thread and reports
 * through OnUploadListener. The public uploadFile methods check their input, build an UploadTask
 * and start it. The task opens the connection, streams the file in 1 KB chunks while reporting
 * progress, then reads the reply. It calls onUploadDone with code 1 on HTTP 200 and code 3 on any
 * other status or I/O error; code 2 comes only from the uploadFile checks. Elapsed time sits in a
 * static field shared by every upload.
 */
package com.normelor.base.util.upload;

import com.zhy.http.okhttp.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * @Description:文件上传
 */

public class UploadTools {
  private static final String TAG = UploadTools.class.getSimpleName();

  private static final String CHARSET = "utf-8"; // 设置编码

  /**
   * 上传的时间(s)
   */
  private static int requestTimeToalt = 0;

  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static UploadTools uploadUtil;

  /**
   * Both timeouts are in milliseconds and are read when a task's toUploadFile starts, so a change
   * affects only tasks that have not yet begun.
   */
  private int readTimeOut = 10 * 1000; // 读取超时

  private int connectTimeout = 10 * 1000; // 超时时间

  /**
   * Holds only the most recently started task, and setOnUploadListener acts on that task alone.
   */
  private UploadTask uploadTask;

  /**
   * 单例模式获取上传工具类
   *
   * @return
   */
  public static UploadTools getInstance() {
    if (null == uploadUtil) {
      uploadUtil = new UploadTools();
    }
    return uploadUtil;
  }

  /**
   * 上传文件到服务器
   *
   * @param filePath 需要上传的文件路径
   * @param RequestURL 请求的URL路径
   * @param param 要携带的参数
   */
  public void uploadFile(
      final String filePath,
      final String RequestURL,
      Map<String, String> param,
      String fileType,
      final OnUploadListener onUploadListener) {
    // Code 2 is reported synchronously on the caller's thread. The path is not checked for
    // existence here, so a missing file fails later inside the task, where opening it throws an
    // IOException and reports code 3.
    if (filePath == null) {
      onUploadListener.onUploadDone(2, "文件不存在", fileType);
      return;
    }
    try {
      File file = new File(filePath);
      uploadTask = new UploadTask(file, RequestURL, param, fileType, onUploadListener);
      new Thread(uploadTask).start();
    } catch (Exception e) {
      onUploadListener.onUploadDone(2, "文件不存在", fileType);
      e.printStackTrace();
      return;
    }
  }

  /**
   * 上传文件对象到服务器
   *
   * @param file 需要上传的文件
   * @param RequestURL 请求的URL路径
   * @param param 要携带的参数
   */
  public void uploadFile(
      final File file,
      final String RequestURL,
      Map<String, String> param,
      String fileType,
      final OnUploadListener onUploadListener) {
    // Unlike the path overload, existence is checked before the thread starts.
    if (file == null || !file.exists()) {
      onUploadListener.onUploadDone(2, "文件不存在", fileType);
      return;
    }
    L.i(TAG, "请求的URL=" + RequestURL);
    L.i(TAG, "请求的fileName=" + file.getName());
    uploadTask = new UploadTask(file, RequestURL, param, fileType, onUploadListener);
    new Thread(uploadTask).start();
  }

  /**
   * 注册上传监听器
   *
   * @param onUploadListener
   */
  public void setOnUploadListener(OnUploadListener onUploadListener) {
    // Does nothing before the first upload; otherwise it swaps the listener for later callbacks of
    // the latest task only.
    if (uploadTask != null) {
      uploadTask.setOnUploadListener(onUploadListener);
    }
  }

  public int getReadTimeOut() {
    return readTimeOut;
  }

  public void setReadTimeOut(int readTimeOut) {
    this.readTimeOut = readTimeOut;
  }

  public int getConnectTimeout() {
    return connectTimeout;
  }

  public void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  /**
   * 上传的时间 单位： s
   *
   * @return
   */
  public static int getRequestTime() {
    // Whole seconds of the last request, truncated. It reads 0 while an upload runs, because each
    // task resets it at start.
    return requestTimeToalt;
  }

  final class UploadTask implements Runnable {
    /**
     * 上传的文件
     */
    private File file;

    private String RequestURL;

    private Map<String, String> param;

    private String fileType;


    private OnUploadListener onUploadListener;

    UploadTask(
        File file,
        String RequestURL,
        Map<String, String> param,
        String fileType,
        OnUploadListener onUploadListener) {
      super();
      this.file = file;
      this.RequestURL = RequestURL;
      this.param = param;
      this.onUploadListener = onUploadListener;
      this.fileType = fileType;
    }

    public void run() {
      toUploadFile(file, RequestURL, param);
    }

    /**
     * 注册上传监听器
     *
     * @param onUploadListener
     */
    protected void setOnUploadListener(OnUploadListener onUploadListener) {
      this.onUploadListener = onUploadListener;
    }

    /**
     * 发送上传结果的通知
     *
     * @param code
     */
    private void sendMessage(int code, String msg) {
      // Runs on the upload thread, not on the thread that called uploadFile.
      onUploadListener.onUploadDone(code, msg, fileType);
    }

    /**
     * A fresh random boundary per task, used both in the Content-Type header and as the delimiter
     * around the body part, so both places get the same value.
     */
    private final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
    private final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
    private final String PREFIX = "--";
    private final String LINE_END = "\r\n";

    /**
     * 上传文件到服务器
     *
     * @param file 需要上传的文件
     * @param RequestURL 请求的rul
     * @param param
     */
    private void toUploadFile(File file, String RequestURL, Map<String, String> param) {
      // The timing covers connecting, streaming the body and waiting for the status line.
      requestTimeToalt = 0;
      long requestTime = System.currentTimeMillis();
      long responseTime = 0;
      try {
        URL url = new URL(RequestURL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(readTimeOut);
        conn.setConnectTimeout(connectTimeout);
        conn.setDoInput(true); // 允许输入流
        conn.setDoOutput(true); // 允许输出流
        conn.setUseCaches(false); // 不允许使用缓存
        conn.setRequestMethod("POST"); // 请求方式
        conn.setRequestProperty("Charset", CHARSET); // 设置编码
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty(
            "user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
        conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";" + "boundary=" + "" + BOUNDARY);

        // Each param entry goes out as an HTTP request header, not as a form field.
        if (param != null && param.size() > 0) {
          Iterator<String> it = param.keySet().iterator();
          while (it.hasNext()) {
            String key = it.next();
            String value = param.get(key);
            conn.setRequestProperty(key, value);
            L.i(TAG, "upload===key=" + key + "value=" + value);
          }
        }

        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        // The file goes as the one part of the form, under fileType as its field name.
        dos.write((PREFIX + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"" + fileType
            + "\"; filename=\"" + file.getName() + "\"" + LINE_END + "Content-Type: application/octet-stream"
            + LINE_END + LINE_END).getBytes(CHARSET));
        InputStream is = new FileInputStream(file);
        // The total is the file length cast to int. onUploadProcess then gets the running byte
        // count, so a 2500-byte file read in full chunks reports 1024, 2048, then 2500.
        onUploadListener.initUpload((int) file.length());
        byte[] bytes = new byte[1024];
        int len = 0;
        int curLen = 0;
        while ((len = is.read(bytes)) != -1) {
          curLen += len;
          dos.write(bytes, 0, len);
          onUploadListener.onUploadProcess(curLen);
        }
        is.close();
        // Closing delimiter: with boundary abc the body ends with CRLF, then --abc--, then CRLF,
        // which marks the end of the only part.
        dos.write((LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(CHARSET));
        dos.flush();
        // getResponseCode blocks until the status line arrives, so the elapsed time is taken after
        // it. For example, 2999 ms gives 2 seconds through integer division.
        int res = conn.getResponseCode();
        responseTime = System.currentTimeMillis();
        requestTimeToalt = (int) ((responseTime - requestTime) / 1000);
        // Only exactly 200 counts as success; any other status, 201 included, becomes code 3 and
        // its body is not read.
        if (res == 200) {
          L.i(TAG, "request success");
          InputStream input = conn.getInputStream();
          ByteArrayOutputStream received = new ByteArrayOutputStream();
          int next;
          // The bytes are gathered first and decoded as UTF-8 at the end.
          while ((next = input.read()) != -1) {
            received.write(next);
          }
          String result = received.toString(CHARSET);
          L.i(TAG, "result : " + result);
          sendMessage(1, result);
        } else {
          sendMessage(3, "上传失败：code=" + res);
        }
      } catch (MalformedURLException e) {
        sendMessage(3, "上传失败：error=" + e.getMessage());
        e.printStackTrace();
      } catch (IOException e) {
        sendMessage(3, "上传失败：error=" + e.getMessage());
        e.printStackTrace();
      }
    }
  }
}
