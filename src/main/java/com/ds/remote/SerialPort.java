/*
 * Opens one path twice, as an input stream and an output stream, hands both out, and shuts both in
 * close.
 */
package com.ds.remote;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The serial device at a path, opened for reading and writing. The line itself (baud rate,
 * flags) is set up by the device, not here; a file or pipe of this machine can stand at the
 * path that Public.getCommName gives.
 */
public class SerialPort {
	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		mFileInputStream = new FileInputStream(device);
		try {
			mFileOutputStream = new FileOutputStream(device);
		} catch (IOException e) {
			mFileInputStream.close();
			throw e;
		}
	}

	/**
	 * Both getters return the same stream objects on every call, so closing the port closes what
	 * callers hold.
	 */
	public InputStream getInputStream() {
		return mFileInputStream;
	}

	public OutputStream getOutputStream() {
		return mFileOutputStream;
	}

	public void close() {
		try {
			mFileInputStream.close();
			mFileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
