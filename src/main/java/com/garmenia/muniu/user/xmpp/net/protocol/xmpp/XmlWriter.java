package com.garmenia.muniu.user.xmpp.net.protocol.xmpp;

import com.garmenia.muniu.user.xmpp.utils.log.Mylog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * xml输出流
 * */
public class XmlWriter {
	private final String TAG="XmlWriter";
	private OutputStreamWriter writer;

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
		try {
			writer.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * 写入（每次写入另开线程，不排队）
	 * */
	public synchronized void write(final String str) throws IOException {

		// The synchronized lock covers only starting the thread. The actual write and flush run
		// after write() returns, so an I/O failure is never thrown to the caller and is only
		// printed.
		new Thread(new Runnable() {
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
		}).start();
	}


}
