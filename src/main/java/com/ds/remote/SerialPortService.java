/*
 * Owns the serial connection: start opens the port at Public.getCommName and Public.ComBaudrate,
 * takes its streams, and launches a ReadThread that forwards each chunk it reads to the current
 * Handler. stop interrupts that thread and closes the port. SetHandler swaps the receiver, so
 * later messages go to the new handler.
 */
package com.ds.remote;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mivoria.z1.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class SerialPortService {
	private SerialPort mSerialPort;
	private OutputStream mOutputStream;
	private InputStream mInputStream;
	
	private ReadThread mReadThread;
	private Handler mHandler;
	private Context mContext;

	/**
	 * Reads up to 1024 bytes at a time into a fresh buffer, so a queued message's data is not
	 * overwritten by the next read. The thread ends when interrupted, when the input stream is
	 * null, or on any IOException.
	 */
	private class ReadThread extends Thread {

		@Override
		public void run() {
			super.run();
			while(!isInterrupted()) {
				int size;
				try {
					if (mInputStream == null) return;
					byte[] buffer = new byte[1024];
					size = mInputStream.read(buffer);
					if (size > 0) {
						mHandler.obtainMessage(Public.MESSAGE_ON_RECEIVED, size, -1, buffer).sendToTarget();  
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}
	
	public SerialPortService(Context context, Handler handler)
	{
		mContext = context;
		mHandler = handler;
	}
	
	public void SetHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	public synchronized void start()
	{
		try {  
			OpenSerialPort();  
			mOutputStream = mSerialPort.getOutputStream();  
			mInputStream = mSerialPort.getInputStream();
			
			/*
			 * Create a receiving thread
			 */
			mReadThread = new ReadThread();  
			mReadThread.start();
		} catch (SecurityException e) {  
			e.printStackTrace();  
		} catch (IOException e) {
			// A failed open shows an error dialog with the str_select_serial text, and no reader
			// thread is started.
			Public.ShowAlert("Error", mContext.getString(R.string.str_select_serial), mContext);
		} catch (InvalidParameterException e) {
			Public.ShowAlert("Error", mContext.getString(R.string.str_select_serial), mContext);
		}
	}
	
	public synchronized void stop()
	{
		if (mReadThread != null ) {  
			mReadThread.interrupt();  
		}  
		CloseSerialPort();  
		mSerialPort = null; 
	}

	/**
	 * Reuses a port that is already open; only the first call after construction or close creates
	 * a SerialPort.
	 */
	public void OpenSerialPort() throws SecurityException, IOException, InvalidParameterException {  
		if (mSerialPort == null) {  
			String path = Public.getCommName();  
			Log.d("SerialPortService", "serial port : " + path);
			int baudrate = Public.ComBaudrate;  
			mSerialPort = new SerialPort(new File(path), baudrate, 0);  
		}  
	}  
	public void CloseSerialPort() {  
		if (mSerialPort != null) {  
			mSerialPort.close();  
			mSerialPort = null;  
		}   
	} 
}
