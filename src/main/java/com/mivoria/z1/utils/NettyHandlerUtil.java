/*
 * Keeps one long-lived TCP connection to a message server and turns its JSON messages into
 * EventBus events for the app. Each getInstance call creates a new handler and, if a session id is
 * stored, reads host and port from preferences. It builds the shared bootstrap once and connects
 * on a background thread. The pipeline runs idle detection, then the decoder, then the handler.
 * The handler sends the session id when connected or on request, sends a heartbeat when writes go
 * idle, and reconnects on read idle, on an exception, or on disconnect unless closeCtx cleared
 * isReConn. Every valid message is matched against its cmdType/type and posted as one or more
 * events.
 */
package com.mivoria.z1.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.database.entity.AirControlEvent;
import com.mivoria.z1.database.entity.BlindEvent;
import com.mivoria.z1.database.entity.ChangeVolumeEvent;
import com.mivoria.z1.database.entity.LearnEvent;
import com.mivoria.z1.database.entity.LearnFailEvent;
import com.mivoria.z1.database.entity.LockEvent;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.NewNettyEntity;
import com.mivoria.z1.database.entity.OnlineEvent;
import com.mivoria.z1.database.entity.PlugEvent;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.database.entity.ThirdEvent;
import com.mivoria.z1.database.entity.VoiceEvent;
import com.mivoria.z1.database.entity.VolumeEvent;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.YblLightEvent;
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity4.YblPanelEvent;
import com.mivoria.z1.database.entity.entitya2.KeyMatchEvent;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.net.NetWorkUrl;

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
 * 设备连接中间服务器，通过socket连接，采用netty技术socket长连接
 */
public class NettyHandlerUtil extends ChannelInboundHandlerAdapter {
    /**
     * Holds the last raw message read and is overwritten on every channelRead.
     */
    public static String RECEIVE_FROM_SEVICE;
    private static NioEventLoopGroup mGroup;
    /**
     * Replaced by each getInstance call. initChannel reads it when each new channel is set up, so
     * a connection is handled by whichever instance was newest at connect time.
     */
    private static NettyHandlerUtil mDemoClientHandler;
    /**
     * Built once by initNettynew; later calls reuse it with the same event loop group.
     */
    private static Bootstrap mBootstrap;
    private static Channel channel;
    private static ChannelFuture connectFuture;
    /**
     * channelInactive reconnects only while this is true. closeCtx clears it and a successful
     * connect sets it again.
     */
    private static boolean isReConn = true;
    private static boolean isSendSessionId = false; // 是否发送sessionId
    /**
     * Read from preferences when the instance is constructed, so each new handler from getInstance
     * picks up the session id stored at that moment.
     */
    private String seesion = SharedpreferencesUtil.get("sessionId", null);
    private String newSeesion = SharedpreferencesUtil.get("sessionId", null);

    private ChannelHandlerContext mCtx;
    /**
     * Defaults used when the stored "port" value is empty or has no colon.
     */
    private static String host = "wss.company.example";
    private static int port = 25533;

    /**
     * 初始化连接
     */
    public static NettyHandlerUtil getInstance() {
        mDemoClientHandler = new NettyHandlerUtil();
        initNettyMain();
        return mDemoClientHandler;
    }

    /**
     * 读取服务器地址并连接
     */
    private static void initNettyMain() {
        // With no stored session nothing connects. This is also where the 5 s retry loop from a
        // failed connect stops.
        if (SharedpreferencesUtil.get("sessionId", null).isEmpty()) {
            return;
        }

        if (SharedpreferencesUtil.get("port", null).isEmpty() || !SharedpreferencesUtil.get("port", null).contains(":")) {
            Log.i("nettyUtilE", host + ":" + port);
        } else {
            String ipPot = SharedpreferencesUtil.get("port", null); // ip地址
            host = ipPot.substring(0, ipPot.lastIndexOf(":"));
            port = Integer.parseInt(ipPot.substring(ipPot.lastIndexOf(":") + 1, ipPot.length()));
            Log.i("nettyUtil", host + ":" + port);
        }

        // The bootstrap must exist before doConnect runs. The connect step goes to a new thread so
        // the caller, which may be a Netty callback, does not wait on the synchronized doConnect.
        initNettynew();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doConnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 初始化Netty客户端服务
    private static void initNettynew() {
        // Later calls keep the first bootstrap. TCP_NODELAY sends the small JSON frames without
        // batching delay.
        if (mBootstrap != null) return;
        isSendSessionId = true;
        mGroup = new NioEventLoopGroup();
        mBootstrap = new Bootstrap();

        mBootstrap.group(mGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        // 配置空闲检测：150秒内未读或未写则触发空闲事件
                        ch.pipeline().addLast(new IdleStateHandler(150, 150, 0));
                        // Order matters: idle detection sees all traffic, and the decoder must run
                        // before the handler, whose channelRead casts each message to String.
                        ch.pipeline().addLast(new JsonMessageDecoder());
                        // Adds the current static instance, not a fresh one, so getCtx on that
                        // instance reaches this channel.
                        ch.pipeline().addLast(mDemoClientHandler);
                    }
                });
    }

    /**
     * Synchronized so that the checks below and the connect call act as one step when several
     * reconnect paths call in at once.
     */
    private static synchronized void doConnect() {
        if (SharedpreferencesUtil.get("sessionId", null).isEmpty()) {
            return;
        }
        // Repeated getInstance calls return here while a live or pending channel exists, so only
        // one connection is open.
        if (channel != null && channel.isActive()) {
            return;
        }
        // A connect still in progress has an open channel, so this stops a second parallel
        // attempt.
        if (connectFuture != null && connectFuture.channel().isOpen()) {
            return;
        }
        // The test server address switches the port to 30533 for this connect and later ones.
        if (NetWorkUrl.getSERVER().equals("http://test.company.example:80/")) { // 测试环境端口号是30533
            port = 30533;
        }
        // The connect is asynchronous; its outcome is handled only in the listener below.
        connectFuture = mBootstrap.connect(host, port);
        connectFuture.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                // A failed connect tries again in 5 s through getInstance, as a dropped link
                // reconnects; initNettyMain stops the retries once the session is cleared.
                if (future.isSuccess()) {
                    channel = future.channel();
                    // Re-enables reconnect-on-disconnect after an earlier closeCtx.
                    isReConn = true;
                    Log.i("nettyUtil", "Connect to server successfully!");
                } else {
                    future.channel().eventLoop().schedule(new Runnable() {
                        @Override
                        public void run() {
                            getInstance();
                        }
                    }, 5, TimeUnit.SECONDS);
                }
            }
        });
    }

    /**
     * Only sets the flag; it opens no connection.
     */
    public static void initNetty() {
        isSendSessionId = true;
        Log.i("nettyUtil", "NettyHandlerUtil initNetty()呵呵");
    }

    /**
     * 关闭链接
     */
    public static void closeCtx() {
        // Runs off the caller's thread. Any exception, such as no channel or context yet, is
        // caught and printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mDemoClientHandler == null) return;
                    ChannelHandlerContext ctx = mDemoClientHandler.getCtx();
                    // The flag is cleared before closing so channelInactive skips its reconnect.
                    // The next successful connect sets it back to true.
                    isReConn = false;
                    channel.close();
                    ctx.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 判断传递的json数据
     */
    public static final boolean isJSONValid(String test) {
        // Accepts text that parses as either a JSON object or a JSON array, e.g. "[1,2]" fails the
        // object parse but passes the array parse, so it returns true. Only JSONException is
        // caught.
        try {
            JSONObject.parseObject(test);
        } catch (JSONException ex) {
            try {
                JSONObject.parseArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取ChannelHandlerContext
     */
    public ChannelHandlerContext getCtx() {
        return mCtx;
    }

    /**
     * 心跳机制：写空闲时发送心跳，读空闲时重连
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Events come from the IdleStateHandler added in initNettynew, which fires after 150 s
        // without a read or a write.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            switch (event.state()) {
                case WRITER_IDLE:
                    Log.i("TAG", "NettyHandlerUtil userEventTriggered()我问一下有没有心跳");
                    // The heartbeat is a NewNettyEntity with type "heartbeat" serialized to JSON.
                    NewNettyEntity mNewNettyEntity = new NewNettyEntity();
                    mNewNettyEntity.setType("heartbeat");
                    byte[] data = JSONObject.toJSONString(mNewNettyEntity).getBytes();
                    // The buffer is sized to the encoded bytes. writeAndFlush takes ownership and
                    // releases it after writing.
                    ByteBuf out = ctx.alloc().buffer(data.length);
                    out.writeBytes(data);
                    ctx.writeAndFlush(out);
                    break;
                case READER_IDLE:
                    Log.i("TAG", "NettyHandlerUtil userEventTriggered()我重连了");// 长时间没收到数据，重连
                    // No data for 150 s is treated as a dead link: the channel is closed and
                    // getInstance builds a new handler and connects again.
                    ctx.close();
                    getInstance();
                    break;
                default:
                    break;
            }
        }
    }

    //处理client连接到服务器上的逻辑
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Kept so getCtx and closeCtx can reach this connection later.
        this.mCtx = ctx;
        Log.i("nettyUtil", "DemoClientHandler channelActive()");
        // A stored session shorter than 10 characters is not sent here. The "getSession" branch in
        // channelRead still sends it when the server asks.
        if (seesion.length() < 10) {
            return;
        }
        // The session message has type "session", and its context carries the session id.
        NewNettyEntity mNewNettyEntity = new NewNettyEntity();
        mNewNettyEntity.setType("session");
        NewNettyEntity.ContextBean mContextBean = new NewNettyEntity.ContextBean();
        mContextBean.setSession(seesion);
        mNewNettyEntity.setContext(mContextBean);
        byte[] data = JSONObject.toJSONString(mNewNettyEntity).getBytes();
        ByteBuf out = ctx.alloc().buffer(data.length);
        out.writeBytes(data);
        ctx.writeAndFlush(out);
        // Cleared only after the session message is queued.
        isSendSessionId = false;
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Reconnects through getInstance unless closeCtx set isReConn to false before closing.
        super.channelInactive(ctx);
        ctx.close();
        Log.i("nettyUtil", "链接关闭的方法");
        if (isReConn) {
            getInstance();
        }
    }

    //读取服务器端响应信息
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        try {
            // If the message is not a String, the cast throws and the catch below drops the
            // message.
            RECEIVE_FROM_SEVICE = (String) msg;
            Log.i("nettyUtil", "NettyHandlerUtil channelRead()" + RECEIVE_FROM_SEVICE);
            // Text that is not JSON is dropped without any event.
            if (!isJSONValid(RECEIVE_FROM_SEVICE)) return;
            NettyEntity mNettyEntity = JSON.parseObject(RECEIVE_FROM_SEVICE, NettyEntity.class);
            // The server asks for the session with "getSession", and the reply is built the same
            // way as in channelActive.
            if (mNettyEntity.getType().equals("getSession")) {
                NewNettyEntity mNewNettyEntity = new NewNettyEntity();
                mNewNettyEntity.setType("session");
                NewNettyEntity.ContextBean mContextBean = new NewNettyEntity.ContextBean();
                mContextBean.setSession(seesion);
                mNewNettyEntity.setContext(mContextBean);
                byte[] data = JSONObject.toJSONString(mNewNettyEntity).getBytes();
                ByteBuf out = ctx.alloc().buffer(data.length);
                out.writeBytes(data);
                ctx.writeAndFlush(out);
                isSendSessionId = false;
            }

            // 场景面板+红外操作反馈
            if (mNettyEntity.getCmdType().equals("scenePanelKey")) {
                EventBus.getDefault().post(new YblPanelControlEvent(RECEIVE_FROM_SEVICE));
            }
            // 衣吧灵+智能灯搜索
            if (mNettyEntity.getCmdType().equals("yblLightSearch") || mNettyEntity.getCmdType().equals("clothesHangerSearch")
                    || mNettyEntity.getCmdType().equals("converter485Search")) {
                EventBus.getDefault().post(new YblLightEvent(RECEIVE_FROM_SEVICE));
            }
            //搜索完成
            if (mNettyEntity.getCmdType().equals("yblSearchEnd")) {
                EventBus.getDefault().post(new YblLightEvent("搜索完成"));
            }
            // 场景面板
            if (mNettyEntity.getCmdType().equals("yblSceneSearch") || mNettyEntity.getCmdType().equals("converter485Search")
                    || mNettyEntity.getType().equals("study_return")) {
                EventBus.getDefault().post(new YblPanelEvent(RECEIVE_FROM_SEVICE));
            }
            // 授权成功
            if (mNettyEntity.getCmdType().equals("authAgree")) {
                // Posts a new NettyEntity built from the authInfrared value rather than the raw
                // text.
                EventBus.getDefault().post(new NettyEntity(mNettyEntity.getAuthInfrared()));
            }
            // 红外学习成功
            if (mNettyEntity.getCmdType().equals("studySuccess")) {
                // The first entry of cmds becomes the event text when present. An empty or null
                // list falls back to a fixed success text.
                if (mNettyEntity.getCmds() != null && mNettyEntity.getCmds().size() > 0) {
                    String mSuccess = mNettyEntity.getCmds().get(0);
                    EventBus.getDefault().post(new SecondEvent(mSuccess));
                } else {
                    EventBus.getDefault().post(new SecondEvent("学习成功"));
                }
            }
            // 红外学习失败
            if (mNettyEntity.getCmdType().equals("studyFailed")) {
                EventBus.getDefault().post(new LearnFailEvent("学习失败"));
            }

            //空调控制
            if (mNettyEntity.getCmdType().equals("airStatus")) {
                EventBus.getDefault().post(new AirControlEvent(RECEIVE_FROM_SEVICE));
            }

            // app端主动控制、语音控制、聊天消息、状态变化
            if (mNettyEntity.getCmdType().equals("appControll") || mNettyEntity.getCmdType().equals("voiceControll")
                    || mNettyEntity.getCmdType().equals("chatMessage") || mNettyEntity.getType().equals("status_changed")) {
                EventBus.getDefault().post(new AppControlEvent(RECEIVE_FROM_SEVICE));
            }
            // 设备离在线状态
            if (mNettyEntity.getType().equals("online")) {
                // Only the isOnline value from the message context is passed on.
                EventBus.getDefault().post(new OnlineEvent(mNettyEntity.getContext().getIsOnline()));
            }
            //语音打开or关闭灯
            if (mNettyEntity.getCmdType().equals("voiceLight")) {
                EventBus.getDefault().post(new VoiceEvent("灯语音成功"));
            }
            //语音打开or关闭窗帘
            if (mNettyEntity.getCmdType().equals("voiceBlind")) {
                EventBus.getDefault().post(new BlindEvent("窗帘语音成功"));
            }
            //语音打开or关闭插座
            if (mNettyEntity.getCmdType().equals("voicePlug")) {
                EventBus.getDefault().post(new PlugEvent("插座语音成功"));
            }
            if (mNettyEntity.getCmdType().equals("deviceChildContolOpen")) {
                EventBus.getDefault().post(new LockEvent("打开成功"));
            }
            if (mNettyEntity.getCmdType().equals("deviceChildContolClose")) {
                EventBus.getDefault().post(new LockEvent("关闭成功"));
            }
            if (mNettyEntity.getCmdType().equals("deviceVoiceOpen")) {
                EventBus.getDefault().post(new VolumeEvent("打开成功"));
            }
            if (mNettyEntity.getCmdType().equals("deviceVoiceClose")) {
                EventBus.getDefault().post(new VolumeEvent("关闭成功"));
            }
            if (mNettyEntity.getCmdType().equals("deviceVoiceChange")) {
                EventBus.getDefault().post(new ChangeVolumeEvent("音量改变成功"));
            }
            //正在学习
            if (mNettyEntity.getCmdType().equals("studyReady")) {
                EventBus.getDefault().post(new LearnEvent("正在学习"));
            }
            //A2加载
            if (mNettyEntity.getCmdType().equals("A2Loading")) {
                EventBus.getDefault().post(new LoadEvent(RECEIVE_FROM_SEVICE));
            }
            //报警
            if (mNettyEntity.getCmdType().equals("safetyWran")) {
                EventBus.getDefault().post(new ThirdEvent("报警"));
            }
            //语音播报
            if (mNettyEntity.getCmdType().equals("safetyVoiceSuccess")) {
                EventBus.getDefault().post(new SafeVoiceEvent("安防语音"));
            }
            // 配对A2成功
            if (mNettyEntity.getCmdType().equals("keyMatchSuccess")) {
                // Posts the whole parsed entity instead of the raw text.
                EventBus.getDefault().post(new KeyMatchEvent(mNettyEntity));
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    // 出现异常时关闭连接并重新连接
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        Log.i("nettyUtil", "Netty异常退出catch到" + cause.toString());
        // Closes the failed channel and starts a fresh handler and connect through getInstance.
        ctx.close();
        getInstance();
        cause.printStackTrace();
    }

}
