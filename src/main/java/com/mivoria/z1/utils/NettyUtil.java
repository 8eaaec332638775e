/*
 * Keeps a TCP connection to a push server, sends a session handshake once connected, and turns
 * incoming JSON messages into EventBus events. initNetty builds the client pipeline and blocks
 * until the connect attempt finishes, and Netty then calls channelActive, channelRead and
 * exceptionCaught on the handler made for the channel. State is shared through static fields: the
 * latest raw message, the current handler instance and a handshake flag. On any pipeline exception
 * the connection and its event loop group are torn down and initNetty runs again, so each failure
 * leads straight to a fresh connection.
 */
package com.mivoria.z1.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SecondEvent;

import de.greenrobot.event.EventBus;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

public class NettyUtil extends ChannelInboundHandlerAdapter {

    private final static String HOST = "203.0.113.10";
    private final static int PORT = 25533;
    public static String RECEIVE_FROM_SEVICE;
    private static boolean isSendSessionId;
    private ChannelHandlerContext mCtx;
    /**
     * Built once per handler instance, which initChannel creates for each new channel: the stored
     * session id sits between two fixed hex fragments, and channelActive converts the result to
     * bytes.
     */
    private String seesion = "161a20" + SharedpreferencesUtil.get("sessionId", null) + "08";
    private static NettyUtil mDemoClientHandler;

    /**
     * Returns null until channelActive has run on this instance.
     */
    public ChannelHandlerContext getCtx() {

        return mCtx;
    }


    /**
     * Each call creates a new event loop group and a new connection. The host and port come from
     * shared preferences, falling back to the constants, and a stored port that is not numeric
     * makes parseInt throw before connecting.
     */
    public static void initNetty() {
        isSendSessionId = true;
        NioEventLoopGroup eventExecutors = new NioEventLoopGroup();
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(eventExecutors)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<SocketChannel>() {

                    @Override
                    protected void initChannel(SocketChannel socketChannel) throws Exception {
                        //向pipeline中添加空闲检测和业务处理的handler：
                        socketChannel.pipeline().addLast(new IdleStateHandler(0, 0, 0));
                        // Cuts the stream into whole JSON messages, so channelRead gets each as a
                        // String, neither split across reads nor run together with the next.
                        socketChannel.pipeline().addLast(new JsonMessageDecoder());
                        // Overwritten on every channel init, so the static field refers to the
                        // handler of the newest connection.
                        mDemoClientHandler = new NettyUtil();
                        socketChannel.pipeline().addLast(mDemoClientHandler);

                    }
                });

        //连接到服务器，await()会等待连接操作完成
        ChannelFuture cf = bootstrap.connect(SharedpreferencesUtil.get("pushHost", HOST), Integer.parseInt(SharedpreferencesUtil.get("pushPort", String.valueOf(PORT))));
        try {
            // Returns once the attempt ends, whether it succeeded or failed; the result of cf is
            // not checked, and an interrupt is only logged.
            cf.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {

        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            switch (e.state()) {
                // Only writer-idle events are logged; every other state and event is ignored.
                case WRITER_IDLE:
                    Log.i("nettyUtil", "NettyUtil WRITER_IDLE" + seesion);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
        // Saved so getCtx can expose the context of the live connection.
        this.mCtx = ctx;
        Log.i("nettyUtil", "DemoClientHandler channelActive()" + seesion);
        byte[] b = BytesUtil.hexStringToBytes(seesion);
        ByteBuf buf = ctx.alloc().buffer(b.length);
        buf.writeBytes(b);
        ctx.writeAndFlush(buf);
        isSendSessionId = false;
        super.channelActive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The decoder ahead in the pipeline hands over whole messages, which makes this cast hold.
        RECEIVE_FROM_SEVICE = (String) msg;
        Log.i("nettyUtil", "NettyUtil channelRead()" + RECEIVE_FROM_SEVICE);

        NettyEntity nettyEntity = JSON.parseObject(RECEIVE_FROM_SEVICE, NettyEntity.class);

        // Any exception thrown here, including one from parsing, goes to exceptionCaught and leads
        // to a reconnect.
        if (nettyEntity.getCmdType().equals("authAgree")) {
            EventBus.getDefault().post(new NettyEntity(nettyEntity.getAuthInfrared()));
        }
        if (nettyEntity.getCmdType().equals("studySuccess")) {
            EventBus.getDefault().post(new SecondEvent("学习成功"));
        }
        if (nettyEntity.getCmdType().equals("airStatus")) {
            EventBus.getDefault().post(new SecondEvent(RECEIVE_FROM_SEVICE));
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        System.out.println("异常退出catch到");
        ctx.close();
        // Closing the channel alone would leave this connection's event loop threads running,
        // since the next line starts a new group.
        ctx.channel().eventLoop().parent().shutdownGracefully();
        initNetty();
    }
}
