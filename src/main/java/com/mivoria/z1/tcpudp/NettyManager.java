/*
 * Manages the TCP link to the hub on port 8899. getInstance replaces any previous manager, builds
 * a Netty client and connects it to the given host. Each channel's pipeline runs an
 * IdleStateHandler, LenCmdDecoder and NettyClientHandler, and the handler keeps its context so the
 * static sendBleMsg2Server can write hex-decoded bytes and closeCtx can close the link. Connection
 * state is shared through static fields, Constans.isLocalControl and LocalControlEvent posts on
 * EventBus, including "1" after a connect and "0" when the channel goes inactive. Each decoded
 * answer is stored as hex in RECEIVE_FROM_HUB.
 */
package com.mivoria.z1.tcpudp;

import android.util.Log;

import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.BytesUtil;
import com.mivoria.z1.utils.LenCmdDecoder;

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

import java.util.concurrent.TimeUnit;

/**
 * tcp连接通道
 */
public class NettyManager {

	private Bootstrap mBootstrap;
	private static Channel channel;
    private NioEventLoopGroup mGroup;
	/**
	 * Static and replaced in initChannel for every new channel, so sends and closeCtx act on the
	 * most recently built channel of any manager.
	 */
	private static NettyClientHandler mNettyClientHandler;
	private static String host;
	protected static String TAG="NettyManager";
	/**
	 * Fixed port; only the host changes with each getInstance call.
	 */
	private static int port=8899;
	/**
	 * closeCtx() sets this to false; getInstance() sets it back to true for the new manager.
	 */
	private static boolean isReConn=true;//通道关闭后是否需要重连
	private static NettyManager nettyManager;
	private int times=0;//连接成功的次数
	/** The hub's last answer on the link, as hex. */
	public static String RECEIVE_FROM_HUB;

	/**
	 * 初始化并连接
	 * @param host
	 */
	public static NettyManager getInstance(String host) {
		// Each call builds a new manager and event loop group and overwrites the shared host. The
		// previous manager's group is shut down.
		NettyManager.host = host;

		if (nettyManager != null && nettyManager.mGroup != null) {
			nettyManager.mGroup.shutdownGracefully();
			// Clearing channel lets the new manager's doConnect connect instead of returning early
			// because the old channel is still active.
			channel = null;
		}
		isReConn = true;
		// The old manager's listeners and handlers compare themselves against nettyManager, so
		// replacing it here stops them from reconnecting.
		nettyManager = new NettyManager();
		nettyManager.onCreate();

		return nettyManager;
	}

	/**
	 * 把十六进制字符串消息发送给服务器
	 * @param msg
	 */
	public static void sendBleMsg2Server(String msg){
		Log.i("NettyManager","NettyManager sendBleMsg2Server()" + msg);
		// Before the first channel is initialized there is no handler, and the message is dropped
		// without any log beyond the line above.
		if(mNettyClientHandler == null){
			return;
		}else{
			try {
				// Until channelActive runs, the handler holds no context; the resulting exception
				// is caught and only printed.
				ChannelHandlerContext mCtx = mNettyClientHandler.getCtx();
				byte[] msgBytes = BytesUtil.hexStringToBytes(msg);
				// The buffer is sized to the decoded bytes, and writeAndFlush takes ownership and
				// releases it after writing.
				ByteBuf outBuf = mCtx.alloc().buffer(msgBytes.length);
				outBuf.writeBytes(msgBytes);
				mCtx.writeAndFlush(outBuf);
			}catch (Exception e){
				e.printStackTrace();
			}

		}

	}

	/**
	 * 关闭通道，并不再重连
	 */
	public static void closeCtx(){
		// Returns at once; the close and the flag change happen on a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(mNettyClientHandler == null){
						return;
					}else{
						mNettyClientHandler.getCtx().close();//关闭通道
						isReConn=false;//不允许重连

					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}).start();

	}

    private void onCreate() {
    	//初始化
    	initNetty();
        //马上连接服务器
        doConnect();

    }

    private void initNetty() {
    	if (mBootstrap != null) {
			  return;
		}

        mGroup = new NioEventLoopGroup();
        mBootstrap = new Bootstrap();

		mBootstrap.group(mGroup).channel(NioSocketChannel.class)

				.option(ChannelOption.TCP_NODELAY, true) // 是否实时发送
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) throws Exception {
						// After 30 seconds without writes, an IdleStateEvent fires; the handler
						// ignores every idle state, so nothing is sent on an idle link.
						ch.pipeline().addLast(new IdleStateHandler(0, 30, 0));
						// The hub answers each frame with a two-byte length before it; the
						// decoder hands channelRead one whole answer at a time.
						ch.pipeline().addLast(new LenCmdDecoder());
						mNettyClientHandler = new NettyClientHandler();
						ch.pipeline().addLast(mNettyClientHandler);
					}
				});
  }


    /** 连接服务器 */
    protected void doConnect() {
    	//如果已经连接上了，并且通道处于活动状态，无需再次连接
    	if (channel != null && channel.isActive()) {
			return;
		}
        // Host and port are read on each attempt, so retries use the host from the latest
        // getInstance call.
        ChannelFuture future = mBootstrap.connect(host, port);
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                // A failed connect tries again in 5 s, as NettyManagerSolid does, while this
                // manager is current and closeCtx has not ended the reconnects.
                if (future.isSuccess()) {
                    // Counts successful connects of this manager instance.
                    times++;
                    channel = future.channel();
              	    Log.i(TAG, "Connect to server successfully!");
					EventBus.getDefault().post(new LocalControlEvent("1"));
              	} else if (isReConn && nettyManager == NettyManager.this) {
					future.channel().eventLoop().schedule(new Runnable() {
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
			// Saves the context that sendBleMsg2Server and closeCtx use; sends need it to be set
			// first.
			mCtx = ctx;
			try {
				super.channelActive(ctx);
				Constans.isLocalControl=true;
				Log.i(TAG, "Netty通道已经激活成功" + mCtx.channel().remoteAddress());

			}catch (Exception e){
				Log.i(TAG, "激活netty连接失败");
				Constans.isLocalControl=false;

			}
		}
		
		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception  {	
			 super.channelInactive(ctx);
			 ctx.close();
			EventBus.getDefault().post(new LocalControlEvent("0"));
			Constans.isLocalControl=false;
			Log.i(TAG, "链接关闭的方法");
			//判断是否需要重新连接
			if(isReConn && nettyManager == NettyManager.this){
				doConnect();
			}


		}
		
		//当有消息就会进入该方法: the hub's answer to a command, as hex
		@Override
		public void channelRead(ChannelHandlerContext ctx, Object msg) {
			// Relies on LenCmdDecoder emitting byte[], since a ByteBuf here would throw
			// ClassCastException; each new answer overwrites the previous one.
			RECEIVE_FROM_HUB = BytesUtil.bytesToHexString((byte[]) msg);
			Log.i(TAG, "NettyManager channelRead()" + RECEIVE_FROM_HUB);
		}
		
		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
			// Posts "1", the same value as a successful connect; closing the context then leads to
			// channelInactive, which posts "0" and may reconnect.
			EventBus.getDefault().post(new LocalControlEvent("1"));

			Channel channel=ctx.channel();
			if (!channel.isActive()){
				System.out.println("SimpleClient:"+channel.remoteAddress() +"异常");
			}
			cause.printStackTrace();
			ctx.close();
		}

	}




}
