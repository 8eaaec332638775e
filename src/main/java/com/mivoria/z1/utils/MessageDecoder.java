/*
 * Netty decoder that splits a byte stream into JSON object or array strings. Unlike
 * JsonMessageDecoder, its split returns any unfinished tail as the last list entry, and decode
 * judges completeness by a piece's final character. Complete pieces are emitted untrimmed. An
 * incomplete piece rewinds the buffer so that only the bytes of pieces already emitted stay
 * consumed.
 */
package com.mivoria.z1.utils;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.ArrayList;
import java.util.List;

public class MessageDecoder extends ByteToMessageDecoder {

    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        in.markReaderIndex();
        Log.d("收到消息","收到消息：MessageDecoder开始解析...");
        // Total bytes read, kept to work out how many to give back.
        int readableBytes = in.readableBytes();

        byte[] content = new byte[in.readableBytes()];
        in.readBytes(content);
        String message = new String(content);
        List<String> messages = split(message);
        if (messages == null) {
            in.resetReaderIndex();
            in.skipBytes(1);
            return;
        }
        int consumed = 0;
        for (String msg : messages) {

            // A piece counts as complete only if it ends in ']' or '}'; consumed sums the byte
            // lengths of the pieces emitted so far.
            if (msg.charAt(msg.length() - 1) == ']' || msg.charAt(msg.length() - 1) == '}'){

                out.add(msg);
                consumed += msg.getBytes().length;

            }else{

                // readableBytes - misslen equals consumed, so the reader lands just after the last
                // emitted piece. Example: {"a":1}{"b" gives a 7-char object and a 4-char tail;
                // consumed is 7, so the tail stays buffered.
                int misslen  = readableBytes - consumed;
                in.resetReaderIndex();
                in.skipBytes(readableBytes - misslen);
            }
        }
    }

    /**
     * Cuts a piece each time depth, counted outside quoted text, returns to 0.
     */
    public List<String> split(String message) {
        char firstChar = message.charAt(0);
        if (firstChar != '{' && firstChar != '[') {
            return null;
        }
        List<String> messages = new ArrayList<String>(3);
        int start = 0;
        int depth = 0;
        boolean inQuot = false;
        boolean escaped = false;
        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            if (!inQuot) {
                if (c == '{') {
                    depth++;
                } else if (c == '}') {
                    depth--;
                } else if (c == '[') {
                    depth++;
                } else if (c == ']') {
                    depth--;
                }
            }
            if (escaped) {
                escaped = false;
            } else if (inQuot && c == '\\') {
                escaped = true;
            } else if (c == '"') {
                inQuot = !inQuot;
            }
            if (depth == 0) {
                messages.add(message.substring(start, i + 1));
                start = i + 1;
            }
        }

        // Any text after the last cut is appended as a final piece, which decode recognises by its
        // last character.
        if (start != message.length()) {
            messages.add(message.substring(start));
        }
        return messages;
    }

    private void debugReadableMessage(ByteBuf in) {
        in.resetReaderIndex();
        byte[] content = new byte[in.readableBytes()];
        in.readBytes(content);
        Log.d("可读取消息：byte:{}", new String(content));
        in.resetReaderIndex();
    }
}
