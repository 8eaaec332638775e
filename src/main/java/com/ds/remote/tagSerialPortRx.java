/*
 * Mutable receive-state record: a 256-byte buffer with position, length and done fields.
 */
package com.ds.remote;

public class tagSerialPortRx {
	public byte[] RxBuf = new byte[256];
	byte RemoteCMD = 0;
	public byte RxDone = 0;
	public short wRxPos = 0;
	public short wRxLen = 0;
}
