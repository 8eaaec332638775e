/*
 * Runs a separate TCP client on port 8899 for firmware transfer and passes every received chunk to
 * a YModem instance. getInstance creates one shared instance on first use and connects it. Later
 * calls only replace the static host and YModem, which take effect on the next connect and the
 * next read. A failed connect retries every 5 seconds, and a closed channel reconnects at once.
 * Received bytes are also decoded as GBK text into NettyHandlerUtilTry.RECEIVE_FROM_SEVICE.
 */
package com.mivoria.z1.tcpudp;

import android.util.Log;

import com.mivoria.z1.tcpudp.ymodem.YModem;
import com.mivoria.z1.utils.NettyHandlerUtilTry;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.concurrent.TimeUnit;

/**
 * 固件升级TCP传输，不需要缓存Map
 *
 */
public class NettyManagerSolid {

	private Bootstrap mBootstrap;
	private static Channel channel;
    private NioEventLoopGroup mGroup;

	private static NettyClientHandler mNettyClientHandler;
	/**
	 * Static and set by every getInstance call, so reads go to the most recently given YModem.
	 */
	private static YModem mYModem;	//YModem文件交换
	public static final ChannelGroup channelGroup = new DefaultChannelGroup(
			GlobalEventExecutor.INSTANCE);

	private static String host;
	private static NettyManagerSolid nettyManager;
	protected static String TAG="NettyManagerSolid";
	private static int port=8899;
	/**
	 * Counts 100 ms sleeps over the instance's whole life: 30 × 100 ms gives about 3 s on the
	 * first activation, and later channels skip the loop because waitCount stays at 30.
	 */
	private int waitCount=0;
	private INettyReadDataListener mReadDataListener;

	/**
	 * 初始化并连接
	 * @param host
	 * @param readDataListener
	 */
	public static NettyManagerSolid getInstance(String host, YModem readDataListener) {
		NettyManagerSolid.host = host;
		// Updated even when the instance already exists, unlike the connection, which is made only
		// once.
		NettyManagerSolid.mYModem = readDataListener;
		//单例，双重检测
		if (nettyManager == null) {
			synchronized (NettyManagerSolid.class) {
				if (nettyManager == null) {
					nettyManager=new NettyManagerSolid();
					nettyManager.onCreate();
				}
			} 
		}
		
		return nettyManager;
	}

	public void setReadDataListener(INettyReadDataListener mReadDataListener) {
		this.mReadDataListener = mReadDataListener;
	}

    private void onCreate() {
    	//初始化
    	initNetty();
        //马上连接服务器
        doConnect();

    }

    private void initNetty() {
        mGroup = new NioEventLoopGroup();
        mBootstrap = new Bootstrap();

		mBootstrap.group(mGroup).channel(NioSocketChannel.class)

				.option(ChannelOption.TCP_NODELAY, true) // 是否实时发送
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) throws Exception {
						// Writer-idle events after 30 s are ignored by the handler, so nothing is
						// sent on an idle link.
						ch.pipeline().addLast(new IdleStateHandler(0, 30, 0));
						mNettyClientHandler = new NettyClientHandler();
						ch.pipeline().addLast(mNettyClientHandler);
					}
				});
  }


    /** 连接服务器，失败后5秒重试 */
    protected void doConnect() {
     	
        // Each attempt reads the static host and port, so a host changed by getInstance is used on
        // the next retry.
        ChannelFuture future = mBootstrap.connect(host, port);
        
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture futureListener) throws Exception {
	          if (futureListener.isSuccess()) {
                  channel = futureListener.channel();
                  Log.i(TAG, "Connect to server successfully!");
	          } else {
	             Log.i(TAG, "Failed to connect to server, try connect after 5s");
	            
	             // The retry is scheduled on the failed channel's event loop, which belongs to
	             // mGroup.
	             futureListener.channel().eventLoop().schedule(new Runnable() {
	                @Override
	                public void run() {
	          	       doConnect();
	                }
	             }, 5, TimeUnit.SECONDS);
	          }
          }
      });

  }

	/**
	 * netty客户端handler
	 *
	 */
	private class NettyClientHandler extends ChannelInboundHandlerAdapter {
		private ChannelHandlerContext mCtx;//通道上下文，用于获取通道、写出数据等

		public ChannelHandlerContext getCtx(){
			return mCtx;
		}
		/*上次发送时间*/
		private long last_send_time=0;
	    @Override
	    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
			if (evt instanceof IdleStateEvent) {
				IdleStateEvent event = (IdleStateEvent) evt;
				switch (event.state()) {
					case READER_IDLE:
						break;
					case WRITER_IDLE:
						break;
					case ALL_IDLE:
						break;
				}
			}
	    }
		
		@Override
		public void channelActive(ChannelHandlerContext ctx) {
			mCtx = ctx;
			try {
				super.channelActive(ctx);

				Log.i(TAG, "Netty通道已经激活成功" + mCtx.channel().remoteAddress());

				// This loop sleeps on the channel's event loop thread, so reads on this channel
				// wait until it ends.
				while (waitCount<30){
					waitCount++;
					Thread.sleep(100);/*首次激活时等待约3秒*/
				}

			}catch (Exception e){
				Log.i(TAG, "激活netty连接失败");
			}
		}
		
		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception  {	
			 super.channelInactive(ctx);
			 ctx.close();

			 Log.i(TAG, "链接关闭的方法");

			 // Reconnects with no delay, unlike a failed connect; if this attempt fails,
			 // doConnect's 5 s retry takes over.
			 doConnect();
		}
		
		//当有消息就会进入该方法
		@Override
		public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
			// No frame decoder precedes this handler, so msg is a raw ByteBuf with whatever bytes
			// arrived, and TCP may split or merge replies across reads.
			final ByteBuf buf = (ByteBuf) msg;
			byte[] bytes = new byte[buf.readableBytes()];
			buf.readBytes(bytes);
			// The bytes are copied out before release, so the buffer can be freed here and the
			// copy passed on.
			buf.release();
			// Joins adjacent objects by replacing "}{" with ","; for example, "{a}{b}" becomes
			// "{a,b}".
			NettyHandlerUtilTry.RECEIVE_FROM_SEVICE = new String(bytes,"GBK").replace("}{", ",");
			Log.i(TAG, "NettyHandlerUtil channelRead()" + NettyHandlerUtilTry.RECEIVE_FROM_SEVICE);
			// 交给YModem处理
			mYModem.onReceiveData(bytes);

		}
		
		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
			Log.i(TAG, "Netty异常退出catch到");
			// Closing leads to channelInactive, which reconnects.
			ctx.close();
		}

		 
	}




}
