package com.garmenia.muniu.user.xmpp.net.protocol.xmpp;

import com.garmenia.muniu.user.xmpp.utils.log.Mylog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * xml输出流
 * */
public class XmlWriter {
	private final String TAG="XmlWriter";
	private OutputStreamWriter writer;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	public XmlWriter(OutputStream outputstream) throws UnsupportedEncodingException {
		// Output is always encoded as UTF-8, so the caller must not wrap the stream in another
		// encoder.
		writer = new OutputStreamWriter(outputstream, "UTF-8");
	}
	
	/**
	 * 关闭
	 * */
	public synchronized void close() {
		// Any IOException on close is swallowed, so close never reports failure.
		sender.shutdown();
		try {
			writer.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * 写入（在同一个发送线程上按调用顺序排队写出）
	 * */
	public synchronized void write(final String str) throws IOException {

		// The actual write and flush run on the sender thread after write() returns, so an I/O
		// failure is never thrown to the caller and is only printed.
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					writer.write(str);
					writer.flush();
					Mylog.d("SEND: " + str);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}


}
