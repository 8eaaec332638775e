/*
 * Netty decoder for length-prefixed binary frames: a two-byte header gives the payload length, and
 * each complete frame is emitted as a byte array holding only the payload.
 */
package com.mivoria.z1.utils;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class LenCmdDecoder extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        if (in.readableBytes() < 2) {
            return;
        }
        int readerIndex = in.readerIndex();
        byte[] head = new byte[2];
        head[0] = in.readByte();
        head[1] = in.readByte();
        // length is the whole frame size, the header value plus its own 2 bytes. For example, a
        // header that converts to 10 gives length 12 and a 10-byte payload.
        int length = BytesUtil.hexToInt(BytesUtil.bytesToHexString(head)) + 2;
        // Sizes outside 5 to 1024 are treated as a bad header. The reader moves one byte past the
        // old start, so the next call tries the following byte as a header.
        if (length > 1024 || length < 5) {
            in.readerIndex(readerIndex + 1);
            Log.i("LenCmdDecoder========","LenCmdDecoder decode()" + BytesUtil.bytesToHexString(head));
            return;
        }
        // readableBytes no longer counts the 2 header bytes, hence the + 2. A short frame rewinds
        // to the header and waits for more data.
        if (in.readableBytes() + 2 < length) {
            in.readerIndex(readerIndex);
            return;
        }
        // Setting the reader index past the frame consumes it; the slice gives access to the
        // frame's bytes, which are then copied out.
        ByteBuf byteBuf = in.readerIndex(readerIndex + length).slice(readerIndex, length);
        byteBuf.retain();

        byte[] receiveData = new byte[length];
        byte[] data = new byte[length - 2];
        byteBuf.readBytes(receiveData);
        byteBuf.release();
        System.arraycopy(receiveData, 2, data, 0, data.length);
        Log.i("LenCmdDecoder 收到数据命令： ", BytesUtil.bytesToHexString(data));
        out.add(data);
    }
}
