/*
 * Netty inbound decoder that cuts a stream of concatenated JSON objects or arrays into separate
 * String messages. decode copies every readable byte into a String using the platform default
 * charset. split then finds where each top-level value closes by counting braces and brackets
 * outside string literals. decode emits the finished values and rewinds the buffer so that an
 * unfinished tail waits for the next call. Input that does not start with '{' or '[' is dropped
 * one byte per call until it does.
 */
package com.mivoria.z1.utils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.ArrayList;
import java.util.List;

public class JsonMessageDecoder extends ByteToMessageDecoder {

    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        // The mark lets the reader be rewound, either to drop exactly one byte or to keep the
        // incomplete tail.
        in.markReaderIndex();
        byte[] content = new byte[in.readableBytes()];
        in.readBytes(content);
        String message = new String(content);
        JsonSplitRet splitRet = split(message);
        if (splitRet == null) {
            in.resetReaderIndex();
            in.skipBytes(1);
            return;
        }
        for (String msg : splitRet.getMessages()) {
            // Whitespace between values is at depth 0 on its own, so split returns each such
            // character as a separate piece; trimming and skipping empty pieces discards them.
            msg = msg.trim();
            if (msg.length() == 0) {
                continue;
            }
            out.add(msg);
        }
        // A null break index means every char ended inside a finished value, so all read bytes
        // stay consumed; otherwise only the finished prefix is skipped.
        if (splitRet.getBreakIndex() != null) {
            in.resetReaderIndex();
            // break index counts chars; skip the matching number of bytes
            in.skipBytes(message.substring(0, splitRet.getBreakIndex()).getBytes().length);
        }
    }

    /**
     * Precondition: message is non-empty, since charAt(0) is read first. Example: {"a":1}{"b"
     * returns to depth 0 at index 6, giving one message and break index 7, so the 4 chars of the
     * second value remain.
     */
    public JsonSplitRet split(String message) {
        char firstChar = message.charAt(0);
        if (firstChar != '{' && firstChar != '[') {
            return null;
        }
        JsonSplitRet ret = new JsonSplitRet();
        int depth = 0;
        int start = 0;
        boolean inQuot = false;
        boolean escaped = false;
        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            if (!inQuot) {
                if(c == '{') {
                    depth ++;
                }else if(c == '}') {
                    depth --;
                }else if (c == '[') {
                    depth++;
                }else if (c == ']') {
                    depth--;
                }
            }
            // Inside a string, a backslash sets escaped so the next character, such as an escaped
            // quote, cannot close the string.
            if (inQuot && escaped) {
                escaped = false;
            } else if (inQuot && c == '\\') {
                escaped = true;
            } else if (c == '"') {
                inQuot = !inQuot;
            }
            if (depth == 0) {
                ret.getMessages().add(message.substring(start, i + 1));
                start = i + 1;
            }
        }

        if (start != message.length()) {
            ret.setBreakIndex(start);
        }
        return ret;
    }

    private void debugReadableMessage(ByteBuf in) {
        in.resetReaderIndex();
        byte[] content = new byte[in.readableBytes()];
        in.readBytes(content);
        in.resetReaderIndex();
    }

    class JsonSplitRet {
        List<String> messages = new ArrayList<String>(3);
        private Integer breakIndex;

        public List<String> getMessages() {
            return messages == null ? new ArrayList<String>() : messages;
        }

        public void setMessages(List<String> messages) {
            this.messages = messages;
        }

        public Integer getBreakIndex() {
            return breakIndex;
        }

        public void setBreakIndex(Integer breakIndex) {
            this.breakIndex = breakIndex;
        }
    }
}
