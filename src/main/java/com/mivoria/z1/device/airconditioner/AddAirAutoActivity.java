/*
 * Runs the one-key air-conditioner matching screen. It starts the serial port service, resets the
 * Device library state and polls Device on two timers, while a server request is sent for the
 * device with this ziId. Infrared payloads arrive as Netty events as hex text. They are decoded
 * and assembled into RemoteRxData by onDataReceived before Device processes them. The timers and
 * event callbacks post numbered messages to mHandler, and callBackUiThread turns them into
 * navigation: found code groups open a device control screen, while failures or timeouts open
 * AirAutoFailActivity. State is shared through static Device and Public fields, so initView resets
 * them and runs HB_IOCTL_INIT before starting the timers.
 */
package com.mivoria.z1.device.airconditioner;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ds.remote.Device;
import com.ds.remote.Public;
import com.ds.remote.SerialPortService;
import com.ds.remote.tagSerialPortRx;
import com.ds.remote.type_CUR_group;
import com.ds.remote.type_updatatime;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.device.tv.AirListActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.BytesUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AddAirAutoActivity extends BaseActivity {
    public static String authInfrared;
    private StateButton mStateButton;
    private TextView lossAuto;
    int status;
    /**
     * Next write index into RemoteRxData.RxBuf; it can lag wRxPos, which counts every received
     * byte even when RxBuf is full.
     */
    int rxByteCount;
    tagSerialPortRx RemoteRxData;
    Timer mTimer;
    type_CUR_group current_group;
    type_updatatime ARC_updataTM;
    /**
     * Holds the frame body after its first three bytes, rebuilt by onDataReceived only in learn
     * mode.
     */
    public byte[] current_data;
    /**
     * Bytes to place at the front of RxBuf when a frame starts at position zero; onDataReceived
     * clears it after one use.
     */
    public byte[] tail_data;
    Timer timer_100ms;
    Timer timer_500ms;
    private String userId;
    private String ziId;

    private TitleView mTitleView;
    private MediaPlayer mediaPlayer01;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_air_auto);
        // The service gets this activity's handler here, and onResume hands it the handler again;
        // onDestroy closes its serial port.
        Public.serial_port_service = new SerialPortService(this, mHandler);
        Public.serial_port_service.start();
        initView();
        // The prompt sound plays only when the stored voice preference is set; the player is
        // released when matching succeeds or the screen is destroyed.
        if (SharedpreferencesUtil.get("voice")) {
            mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_3);
            mediaPlayer01.start();
        }
        NettyHandlerUtil.getInstance();
    }
    /**
     * Runs on the timer's own thread every 100 ms, so results go to mHandler as message codes: 13
     * (read the found groups) on LEN_OK and 14 (failure screen) on LEN_ERROR; any other status
     * posts nothing.
     */
    TimerTask task_100ms = new TimerTask() {
        public void run() {
            status = Device.HBioctl(Device.OPERATION.HB_IOCTL_TIMER100.ordinal(), null);
            if (status == Device.LEN_OK) {
                Message message = new Message();
                message.what = 13;
                mHandler.sendMessage(message);
            } else if (status == Device.LEN_ERROR) {
                Message message = new Message();
                message.what = 14;
                mHandler.sendMessage(message);
            }

        }
    };

    TimerTask task_500ms = new TimerTask() {
        public void run() {
            // Group and clock are refreshed on every tick so each HB_IOCTL_TIMER500 call carries
            // the current hour and minute.
            ARC_updataTM.arc_group = current_group.group_arc;
            ARC_updataTM.clk_hour = (byte) Public.get_current_hour();
            ARC_updataTM.clk_min = (byte) Public.get_current_minute();
            // Only a LENTIMEOUT result posts a message: 4 in learn mode, otherwise 12 (failure
            // screen) in recognition mode; with neither flag set the timeout is ignored.
            if (Device.HBioctl(Device.OPERATION.HB_IOCTL_TIMER500.ordinal(), ARC_updataTM) == Device.LENTIMEOUT) {
                if (Device.b_learn_mode == true) {
                    Message message = new Message();
                    message.what = 4;
                    mHandler.sendMessage(message);
                } else if (Device.b_recognition_mode == true) {
                    Message message = new Message();
                    message.what = 12;
                    mHandler.sendMessage(message);
                }
            }
        }
    };



    private void initView() {
        mStateButton = findViewById(R.id.bt_sec);
        // Clears the static Device selections left by earlier screens, so every group below starts
        // at 0 before HB_IOCTL_INIT.
        Device.m_device = 0;
        Device.m_group = 0;
        Device.m_keyval = 0;
        Device.m_arc_group = 0;
        Public.b_require_reload = true;
        RemoteRxData = new tagSerialPortRx();
        rxByteCount = 0;
        RemoteRxData.RxDone = 0;
        RemoteRxData.wRxLen = 0;
        RemoteRxData.wRxPos = 0;
        rxByteCount = 0;
        // This replaces the object set up above, so rxByteCount and the rx fields must stay in step with
        // what Device returns.
        RemoteRxData = Device.get_RemoteRxData();
        // The TV-type groups all take m_group and the air-conditioner group takes m_arc_group,
        // both just reset to 0.
        current_group = new type_CUR_group();
        current_group.group_arc = (short) Device.m_arc_group;
        current_group.group_atv = (short) Device.m_group;
        current_group.group_aux = (short) Device.m_group;
        current_group.group_ctv = (short) Device.m_group;
        current_group.group_dvb = (short) Device.m_group;
        current_group.group_dvd = (short) Device.m_group;
        current_group.group_stb = (short) Device.m_group;
        ARC_updataTM = new type_updatatime();
        ARC_updataTM.arc_group = current_group.group_arc;
        ARC_updataTM.clk_hour = (byte) Public.get_current_hour();
        ARC_updataTM.clk_min = (byte) Public.get_current_minute();
        // Init runs before either timer is scheduled, so the first ticks, which fire with no
        // delay, come after it.
        Device.HBioctl(Device.OPERATION.HB_IOCTL_INIT.ordinal(), ARC_updataTM);
        timer_100ms = new Timer();
        timer_100ms.schedule(task_100ms, 0, 100);
        timer_500ms = new Timer();
        timer_500ms.schedule(task_500ms, 0, 500);

        userId = SharedpreferencesUtil.get("userphone", "");
        // The launching intent must carry a ziId extra or this line throws; the same id is sent as
        // macId and passed to every screen opened from here.
        ziId = getIntent().getExtras().get("ziId").toString();
        lossAuto = findViewById(R.id.bt_loss_auto);
        mTitleView = findViewById(R.id.title_add_air_auto);
        mTitleView.setHead(R.string.add_air_auto);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onFunction() {
            }
            @Override
            public void onFunctionText() {
            }
        });
        // Lets the user leave automatic matching and pick from AirListActivity instead.
        lossAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddAirAutoActivity.this, AirListActivity.class);
                intent.putExtra("ziId", ziId);
                startActivity(intent);
                finish();
            }
        });
        //发送请求
        sendAirAutoAdd();
    }


    //发送空调一键添加
    private void  sendAirAutoAdd(){
        // Posts macId=ziId to the infrared/cmd/sendAuthAgree endpoint; the reply is only logged
        // and a failure is ignored, so the screen moves on only through the Netty events and
        // timers.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> infraredMap = new HashMap<>();
        infraredMap.put("macId", ziId);
        instans.requestPostByAsynewApi("infrared/cmd/sendAuthAgree?", infraredMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String object) {
                Log.i("addChildDevice", "onSuccess: "+object);
            }
            @Override
            public void onFail(String errorMsg) {

            }
        });
    }




    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.UPDATE_SEC:
                // Counts down once a second. The button shows the new value, and the screen
                // finishes on the tick that finds sec at 1, so from 30 it closes about 30 seconds
                // after onResume.
                if (sec > 1) {
                    sec--;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    finish();
                }
                break;
            // Infrared data from onEventMainThread(NettyEntity): recognition mode is switched on,
            // and the receive state is reset and refetched before the hex text is decoded.
            case 11:
                Device.HBioctl(Device.OPERATION.HB_IOCTL_ARC_IRRX.ordinal(), null);
                Device.b_recognition_mode = true;
                RemoteRxData.RxDone = 0;
                RemoteRxData.wRxLen = 0;
                RemoteRxData.wRxPos = 0;
                rxByteCount = 0;
                RemoteRxData = Device.get_RemoteRxData();
                byte[] contaStr = BytesUtil.hexStringToBytes(msg.obj.toString());
                // 0xd5 (213) is only an upper bound: onDataReceived uses min(213, decoded length),
                // so a 20-byte payload feeds 20 bytes.
                onDataReceived(contaStr, 0xd5);
                break;
            // Failure from the 100 ms poll; tag 001 makes AirAutoFailActivity show the
            // air-conditioner instructions and restart back into this screen.
            case 14:
                Device.b_recognition_mode = false;
                Intent intent = new Intent(AddAirAutoActivity.this, AirAutoFailActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("tag", "001");
                startActivity(intent);
                finish();
                break;
            case 13:
                // Both polls are stopped first so they stop posting further results while the
                // groups are read.
                timer_500ms.cancel();
                timer_100ms.cancel();
                Device.b_recognition_mode = false;
                int group_Num = 0;
                int[] GroupNumber = new int[10];
                // Up to three slots are read; 65535 marks an empty slot, and a slot is only looked
                // at when every slot before it is filled.
                Device.HBioctlGetArcGroupNum(GroupNumber);
                Log.i("GroupNumber", "GroupNumber: "+GroupNumber[0]+"  "+GroupNumber[1]+"  "+GroupNumber[2]);
                if (GroupNumber[0] != 65535) {
                    group_Num = group_Num + 1;
                    // Device stores group ids offset by 32768 while the intent extras carry the
                    // raw values; e.g. GroupNumber {5, 65535, ...} gives group_Num 1,
                    // m_arc_group_1 = m_arc_group = 32773, and extras GroupNum=1, GroupNum1=5.
                    Device.m_arc_group_1 = GroupNumber[0] + 32768;
                    Device.m_arc_group = Device.m_arc_group_1;
                    if (GroupNumber[1] != 65535) {
                        group_Num += 1;
                        Device.m_arc_group_2 = GroupNumber[1] + 32768;
                        if (GroupNumber[2] != 65535) {
                            group_Num += 1;
                            Device.m_arc_group_3 = GroupNumber[2] + 32768;
                        }
                    }
                }
                // No filled slot counts as failure and is routed through case 14 instead of
                // opening a control screen.
                if (group_Num == 0) {
                    Message message = new Message();
                    message.what = 14;
                    mHandler.sendMessage(message);
                } else {
                    // The control screen class depends on AppIdUtil.isBaseZhiKong(); both receive
                    // the same extras.
                    if (AppIdUtil.isBaseZhiKong()) {
                        intent = new Intent(AddAirAutoActivity.this, DeviceControlByRoomActivity.class);
                    } else {
                        intent = new Intent(AddAirAutoActivity.this, DeviceControlActivity.class);
                    }
                    intent.putExtra("GroupNum", group_Num);
                    if (GroupNumber[0] != 65535) {
                        intent.putExtra("GroupNum1", GroupNumber[0]);
                        if (GroupNumber[1] != 65535) {
                            intent.putExtra("GroupNum2", GroupNumber[1]);
                            if (GroupNumber[2] != 65535) {
                                intent.putExtra("GroupNum3", GroupNumber[2]);
                            }
                        }
                    }
                    intent.putExtra("airStateTag", "0");
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("airName", "");
                    intent.putExtra("id", "air");
                    startActivity(intent);
                    // This path does not call finish; the screen still ends through the countdown
                    // or a close event.
                    if (null != mediaPlayer01) {
                        mediaPlayer01.release();
                    }
                }
                break;
            // Timeout in recognition mode from the 500 ms poll, handled the same way as case 14.
            case 12:
                Device.b_recognition_mode = false;
                intent = new Intent(AddAirAutoActivity.this, AirAutoFailActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("tag", "001");
                startActivity(intent);
                finish();
                break;
            // Posted by onEventMainThread(EventBusEntity); any such event closes this screen.
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            default:
                break;
        }
    }

    //netty 获取红外数据
    public void onEventMainThread(NettyEntity entity) {
        // The hex text is handed to case 11 through mHandler rather than processed here.
        String data = entity.getAuthInfrared();
        Log.e("nettyUtil", data);
        Message message = new Message();
        message.what = 11;
        message.obj = data;
        mHandler.sendMessage(message);
    }


    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        Message message = new Message();
        message.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(message);
    }

    // 接收红外数据并交给识别库处理
    protected void onDataReceived(final byte[] buffer, final int size) {
        // count is size clamped to 0..buffer.length, and 0 for a null buffer, so the loops never
        // read past the array.
        int count = (buffer == null) ? 0 : Math.max(0, Math.min(size, buffer.length));
        StringBuilder ss = new StringBuilder();
        for (int q = 0; q < count; q++) {
            ss.append(String.format("%02X, ", buffer[q] & 0xFF));
        }
        Log.e("MainActivity_RECE:", "wRxLen:" + RemoteRxData.wRxLen + ":" + ss);

        // A pending tail_data is copied only when the frame is at position 0, but it is dropped
        // either way.
        if (null!= tail_data) {
            if ((RemoteRxData.wRxPos == 0) && (tail_data.length > 0)) {
                rxByteCount = Math.min(tail_data.length, RemoteRxData.RxBuf.length);
                for (int i = 0; i < rxByteCount; i++) {
                    RemoteRxData.RxBuf[i] = tail_data[i];
                }
                RemoteRxData.wRxPos += rxByteCount;
            }
            tail_data = null;
        }
        // Bytes go in at rxByteCount and are dropped once RxBuf is full, while wRxPos below still
        // grows by the full count.
        for (int i = 0; i < count && rxByteCount < RemoteRxData.RxBuf.length; i++) {
            RemoteRxData.RxBuf[rxByteCount++] = buffer[i];
        }
        RemoteRxData.wRxPos += count;

        // A frame is complete once wRxPos reaches wRxLen; with wRxLen 0 any call, even an empty
        // one, completes it.
        if (RemoteRxData.wRxPos >= RemoteRxData.wRxLen) RemoteRxData.RxDone = 1;
        if (RemoteRxData.RxDone == 1) {
            Device.HBioctl(Device.OPERATION.HB_IOCTL_RX_PRO.ordinal(), RemoteRxData);
            // Learn mode keeps bytes 3..wRxLen-1 as current_data; e.g. wRxLen 10 copies RxBuf[3]
            // to RxBuf[9], 7 bytes. The bounds check skips frames shorter than 3 or longer than
            // RxBuf.
            if (Device.b_learn_mode == true && RemoteRxData.wRxLen >= 3
                    && RemoteRxData.wRxLen <= RemoteRxData.RxBuf.length) {
                if (current_data != null) current_data = null;
                current_data = new byte[RemoteRxData.wRxLen - 3];
                for (int i = 0; i < RemoteRxData.wRxLen - 3; i++) current_data[i] = RemoteRxData.RxBuf[i + 3];
            }
            // After processing, the counters are zeroed and RemoteRxData is refetched from Device
            // so the next frame starts at position 0.
            RemoteRxData.RxDone = 0;
            RemoteRxData.wRxLen = 0;
            RemoteRxData.wRxPos = 0;
            rxByteCount = 0;
            RemoteRxData = Device.get_RemoteRxData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Public.serial_port_service.SetHandler(mHandler);
        // Removing pending ticks first keeps a single countdown chain after each resume; sec is
        // not reset, so the count goes on from where it stopped.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
    }
    private int sec = 30;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Timers are cancelled before the serial port is closed and the player released.
        timer_100ms.cancel();
        timer_500ms.cancel();
        Public.serial_port_service.CloseSerialPort();
        if (null != mediaPlayer01) {
            mediaPlayer01.release();
        }
    }

    static {
        // Native libraries are loaded when the class is initialised, before any of its instance
        // code runs.
        System.loadLibrary("HbgRemoteComm");
        System.loadLibrary("Arc_Ide");
        System.loadLibrary("Arc_proc");
    }

}
