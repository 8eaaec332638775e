/*
 * Opens a raw TCP connection to a device at the given IP on port 8899 and passes every byte it
 * receives to a YModem instance. Once connected, a background thread sends "d" every 100 ms until
 * the device answers with text containing "Waiting" or 200 sends have gone out. If "Waiting" never
 * arrives, it then sends "a" once. Connect failures and disconnects are reported only as
 * SolidUpEvent posts, with no retry. sendBleMsg2Server writes through the context of the newest
 * handler.
 */
package com.mivoria.z1.utils;

import android.util.Log;

import com.mivoria.z1.database.entity.SolidUpEvent;
import com.mivoria.z1.tcpudp.ymodem.YModem;

import de.greenrobot.event.EventBus;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

public class NettyHandlerUtilTry extends ChannelInboundHandlerAdapter {
	public static String RECEIVE_FROM_SEVICE;
	/**
	 * Replaced in initChannel for every new channel, so sendBleMsg2Server and closeCtx act on the
	 * newest connection.
	 */
	private static NettyHandlerUtilTry mDemoClientHandler;
	private static Bootstrap bootstrap;
	private static Channel channel;
	private static YModem mYModem;
	/**
	 * Cleared when "Waiting" arrives, which stops the probing loop. Each channel gets a new
	 * instance, so each connection starts probing again with this flag true.
	 */
	boolean isFirst = true;
	private int i = 0;

	private static String host = "";
	private static int port = 8899;

	/**
	 * 初始化Netty客户端服务
	 */
	public static void initNetty(YModem mYModem, String ip) {
		host = ip;
		NettyHandlerUtilTry.mYModem = mYModem;
		// The host was already updated above, so a repeat call may connect to a different IP with
		// the existing bootstrap.
		if (bootstrap != null) {
			doConnect(); // 如果不为空就重新连接
			return;
		}
		NioEventLoopGroup mGroup = new NioEventLoopGroup();
		bootstrap = new Bootstrap();
		bootstrap.group(mGroup).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true)
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) throws Exception {
						// 配置空闲检测，10秒内未进行写操作则触发空闲事件
						ch.pipeline().addLast(new IdleStateHandler(0, 10, 0));
						mDemoClientHandler = new NettyHandlerUtilTry();
						ch.pipeline().addLast(mDemoClientHandler);
					}
				});
		doConnect();
	}

	private static void doConnect() {
		// A failed connect only posts a SolidUpEvent.
		bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				if (future.isSuccess()) {
					// 客户端成功连接上服务器后,获取服务器分配的channel
					channel = future.channel();
					Log.i("nettyUtil", "Connect to server successfully!");
				} else {
					Log.i("nettyUtil", "Failed to connect to server, try connect after 5s");
					EventBus.getDefault().post(new SolidUpEvent("连接失败"));
				}
			}
		});
	}

	public static void sendBleMsg2Server(byte[] mData) {
		Log.i("nettyUtil", "NettyManager sendBleMsg2Server()" + BytesUtil.bytesToHexString(mData));
		// Before any channel exists this returns quietly. If the handler exists but channelActive
		// has not set its context yet, the error is caught and printed.
		if (mDemoClientHandler == null) {
			return;
		}
		try {
			ChannelHandlerContext ctx = mDemoClientHandler.getCtx();
			// The buffer is sized to the data. writeAndFlush takes ownership and releases it.
			ByteBuf out = ctx.alloc().buffer(mData.length);
			out.writeBytes(mData);
			ctx.writeAndFlush(out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭链接
	 */
	public static void closeCtx() {
		if (mDemoClientHandler == null)
			return;
		ChannelHandlerContext ctx = mDemoClientHandler.getCtx();
		if (ctx != null) {
			ctx.close();
		}
	}

	/**
	 * 获取ChannelHandlerContext
	 */
	public ChannelHandlerContext getCtx() {
		return mCtx;
	}

	private ChannelHandlerContext mCtx;

	// 处理client连接到服务器上的逻辑
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		this.mCtx = ctx;
		super.channelActive(ctx);

		new Thread(new Runnable() { // 每100毫秒发送"d"，直到收到Waiting或发满200次
			@Override
			public void run() {
				// At most 200 sends 100 ms apart, so probing lasts about 20 s.
				while (i < 200) {
					if (isFirst) {
						NettyHandlerUtilTry.sendBleMsg2Server("d".getBytes());
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							// 忽略中断，继续发送
						}
						i++;
					} else {
						break;
					}
				}
				// Reached with isFirst still true only when no "Waiting" arrived during the loop.
				if (isFirst) {
					NettyHandlerUtilTry.sendBleMsg2Server("a".getBytes()); // 只用发一次
					i = 0;
				}
			}
		}).start();
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		super.channelInactive(ctx);
		ctx.close();
		Log.i("nettyUtil", "链接关闭的方法");
		EventBus.getDefault().post(new SolidUpEvent("连接断开"));
	}

	// 读取服务器端响应信息
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// There is no decoder, so msg is the raw ByteBuf. It is copied out and released here
		// because this handler consumes it.
		ByteBuf valueByteBuf = (ByteBuf) msg;
		byte[] value = new byte[valueByteBuf.readableBytes()];
		valueByteBuf.readBytes(value);
		valueByteBuf.release();

		// Only the logged and checked string is rewritten; YModem gets the original bytes.
		RECEIVE_FROM_SEVICE = new String(value, "UTF-8").replace("}{", ","); // 将}{换成一个,
		Log.i("nettyUtil", "NettyHandlerUtil channelRead()" + RECEIVE_FROM_SEVICE);

		if (RECEIVE_FROM_SEVICE.indexOf("Waiting") != -1) { // 收到Waiting后停止发送
			Log.i("nettyUtil", "NettyHandlerUtil channelRead()存在包含关系，因为返回的值不等于-1");
			isFirst = false;
		}
		// mYModem is set in initNetty before connecting.
		mYModem.onReceiveData(value);

	}

	// 空闲事件不做处理
	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		// Idle events, including the 10 s write idle set up in initNetty, cause no action.
		if (evt instanceof IdleStateEvent) {
			IdleStateEvent event = (IdleStateEvent) evt;
			switch (event.state()) {
			case WRITER_IDLE:
				break;
			case READER_IDLE:
				break;
			case ALL_IDLE:
				break;
			}
		}
	}

	// 出现异常时只记录日志
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// The channel is neither closed nor reconnected here.
		Log.i("nettyUtil", "异常退出catch到" + cause.getMessage());
	}
}
