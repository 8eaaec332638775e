/*
 * Lets the user name a new home and pick its layout category, then opens the next setup screen for
 * that category. Clicking a category tile calls setChoose, which repaints every tile's background
 * and label color and stores a category code in tag. The start button reads tag together with the
 * trimmed name to choose the target screen and the houseCategory extra. A text watcher keeps that
 * button disabled while the name field is empty. The 'from' extra of the launching intent decides
 * whether back navigation is offered, and in work mode the screen starts with the office tile
 * preselected and the top area hidden.
 */
package com.mivoria.z1.createfamily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.floor.ChooseFloorTypeActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

/**
 * Description:创建家庭--选择户型
 */

public class CreateFamilyActivity extends BaseActivity {
    private LinearLayout ll_top;
    private RelativeLayout ll_bieshu;
    private RelativeLayout ll_pingceng;
    private RelativeLayout ll_office;
    private RelativeLayout rl_meeting;
    private RelativeLayout rl_education;
    private RelativeLayout rl_medical;
    private RelativeLayout rl_pension;
    private RelativeLayout rl_null;
    private TextView tv_bieshu;
    private TextView tv_pingceng;
    private TextView tv_office;
    private TextView tv_meeting;
    private TextView tv_education;
    private TextView tv_medical;
    private TextView tv_pension;
    private EditText createHouseNameEt;
    /**
     * Category code read by the start button: 1 opens ChooseHouseTypeActivity, 2 opens
     * ChooseFloorTypeActivity and 3 opens ChooseRoomTypeActivity. It starts at 1 and is changed
     * only by setChoose and the work-mode branch of initView.
     */
    private int tag = 1;//标记
    private Button bt_start_config;
    private TitleView mTitleView;
    private TextView tv_choose_house_type;

    /**
     * Finishes this screen when an EventBusEntity arrives whose message equals the close text
     * compared below; any other message is only logged. The message must be non-null, since equals
     * is called on it.
     */
    public void onEventMainThread(EventBusEntity entity) {
        String msg = entity.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("关闭")) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every new touch-down hands the event and the currently focused view to
            // KeyboardUtil.hideKeyboard, so tapping away from the name field can dismiss the soft
            // keyboard.
            KeyboardUtil.hideKeyboard(event, getCurrentFocus(), CreateFamilyActivity.this);
        }
        // The event is always forwarded afterwards, so hiding the keyboard does not swallow taps
        // on the tiles or the button.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_family);
        initView();
        // initListener must run after initView, because the watcher it adds uses createHouseNameEt
        // and bt_start_config, which are only looked up in initView.
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ll_top = findViewById(R.id.ll_top);
        ll_bieshu = findViewById(R.id.ll_bieshu);
        ll_pingceng = findViewById(R.id.ll_pingceng);
        ll_office = findViewById(R.id.ll_office);
        rl_meeting = findViewById(R.id.rl_meeting);
        rl_education = findViewById(R.id.rl_education);
        rl_medical = findViewById(R.id.rl_medical);
        rl_pension = findViewById(R.id.rl_pension);
        tv_bieshu = findViewById(R.id.tv_bieshu);
        tv_pingceng = findViewById(R.id.tv_pingceng);
        tv_office = findViewById(R.id.tv_office);
        tv_meeting = findViewById(R.id.tv_meeting);
        tv_education = findViewById(R.id.tv_education);
        tv_medical = findViewById(R.id.tv_medical);
        tv_pension = findViewById(R.id.tv_pension);
        tv_choose_house_type = findViewById(R.id.tv_choose_house_type);
        createHouseNameEt = findViewById(R.id.et_create_house_name);
        bt_start_config = findViewById(R.id.bt_start_config);
        //标题
        mTitleView = findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        // The launching intent must carry a 'from' extra, because get(...).toString() is called
        // without a null check, both here and in onBackPressed.
        String orginFlag = getIntent().getExtras().get("from")
                .toString();
        // A back arrow is shown only when the screen was opened from HomeManageActivity. From
        // anywhere else the back control is hidden, which matches onBackPressed refusing to leave
        // in that case.
        if (orginFlag.equals("HomeManageActivity")) {
            mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        } else {
            mTitleView.setBackGone();

        }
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
        // Work mode preselects the office tile. It paints the office background and label as
        // selected, greys the two other main tiles and sets tag to 3, so the start button goes
        // straight to room selection. ll_top and ll_office are made INVISIBLE rather than GONE, so
        // they keep their layout space.
        if (AppIdUtil.isWork()) {
            ll_top.setVisibility(View.INVISIBLE);
            ll_office.setVisibility(View.INVISIBLE);
            tv_choose_house_type.setVisibility(View.GONE);
            ll_office.setBackgroundResource(R.drawable.kuang_house_type);
            ll_bieshu.setBackgroundResource(R.drawable.kuang_create_house);
            ll_pingceng.setBackgroundResource(R.drawable.kuang_create_house);
            tv_bieshu.setTextColor(0xff333333);
            tv_pingceng.setTextColor(0xff333333);
            tv_office.setTextColor(0xff24c1da);
            tag = 3;
        }

        rl_meeting.setOnClickListener(this);
        rl_education.setOnClickListener(this);
        rl_medical.setOnClickListener(this);
        rl_pension.setOnClickListener(this);
        ll_pingceng.setOnClickListener(this);
        ll_bieshu.setOnClickListener(this);
        ll_office.setOnClickListener(this);
        bt_start_config.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start_config:
                // The name is checked again after trimming because the text watcher only tests
                // length. For example, a name of two spaces enables the button, but trimming it
                // gives an empty string, so the click does nothing.
                if (!TextUtils.isEmpty(createHouseNameEt.getText().toString().trim())) {
                    // tag 1 is set by the ll_pingceng tile and tag 2 by the ll_bieshu tile; the
                    // houseCategory extra repeats that number as a string.
                    if (tag == 1) {
                        Intent intent = new Intent(this, ChooseHouseTypeActivity.class);
                        intent.putExtra("houseName", createHouseNameEt.getText().toString().trim());
                        intent.putExtra("houseCategory", "1");
                        startActivity(intent);
                    } else if (tag == 2) {
                        Intent intent = new Intent(this, ChooseFloorTypeActivity.class);
                        intent.putExtra("houseName", createHouseNameEt.getText().toString().trim());
                        intent.putExtra("houseCategory", "2");
                        startActivity(intent);
                    } else if (tag == 3) {
                        Intent intent = new Intent(this, ChooseRoomTypeActivity.class);
                        // tag 3 covers the office, meeting, education, medical and pension tiles
                        // alike, so all five open the same room screen. Only work mode changes the
                        // category sent, to "5" instead of "3".
                        if (AppIdUtil.isWork()) {
                            intent.putExtra("houseCategory", "5");
                        }else {
                            intent.putExtra("houseCategory", "3");
                        }

                        // Unlike the other two branches, this one also passes a fixed
                        // houseTypeName label to ChooseRoomTypeActivity.
                        intent.putExtra("houseTypeName", "设置位置");
                        intent.putExtra("houseName", createHouseNameEt.getText().toString().trim());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_bieshu:
                // setChoose takes backgrounds and then colors in the order pingceng, bieshu,
                // office, meeting, education, medical, pension, so the second slot is the selected
                // one here. bieshu gets kuang_house_type and 0xff1781fd, the rest get
                // kuang_create_house and 0xff333333, and tag becomes 2.
                setChoose(R.drawable.kuang_create_house, R.drawable.kuang_house_type, R.drawable.kuang_create_house,
                        R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        R.drawable.kuang_create_house, 0xff333333, 0xff1781fd, 0xff333333,
                        0xff333333, 0xff333333, 0xff333333, 0xff333333, 2);
                break;
            case R.id.ll_pingceng:

                // First slot selected: the ll_pingceng tile is highlighted and tag becomes 1.
                setChoose(R.drawable.kuang_house_type, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        R.drawable.kuang_create_house, 0xff1781fd, 0xff333333, 0xff333333,
                        0xff333333, 0xff333333, 0xff333333, 0xff333333, 1);
                break;
            case R.id.ll_office:
                // Third slot selected: office is highlighted and tag becomes 3. The selected label
                // color here is 0xff1781fd, while the work-mode branch of initView uses 0xff24c1da
                // for the same label.
                setChoose(R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_house_type,
                        R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        R.drawable.kuang_create_house, 0xff333333, 0xff333333, 0xff1781fd,
                        0xff333333, 0xff333333, 0xff333333, 0xff333333, 3);
                break;
            case R.id.rl_meeting:
                // Meeting, education, medical and pension each highlight their own slot, the
                // fourth to the seventh, but all set tag 3, the same as office.
                setChoose(R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        R.drawable.kuang_house_type, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        R.drawable.kuang_create_house, 0xff333333, 0xff333333, 0xff333333,
                        0xff1781fd, 0xff333333, 0xff333333, 0xff333333, 3);
                break;
            case R.id.rl_education:
                setChoose(R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        R.drawable.kuang_create_house, R.drawable.kuang_house_type, R.drawable.kuang_create_house,
                        R.drawable.kuang_create_house, 0xff333333, 0xff333333, 0xff333333,
                        0xff333333, 0xff1781fd, 0xff333333, 0xff333333, 3);
                break;
            case R.id.rl_medical:
                setChoose(R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_house_type,
                        R.drawable.kuang_create_house, 0xff333333, 0xff333333, 0xff333333,
                        0xff333333, 0xff333333, 0xff1781fd, 0xff333333, 3);
                break;
            case R.id.rl_pension:
                setChoose(R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        R.drawable.kuang_house_type, 0xff333333, 0xff333333, 0xff333333,
                        0xff333333, 0xff333333, 0xff333333, 0xff1781fd, 3);
                break;
        }
    }

    //切换选中户型的背景和文字颜色
    private void setChoose(int pingcengBg, int bieshuBg, int officeBg, int meetingBg, int educationBg, int medicalBg,
                           int pensionBg, int pingcengColor, int bieshuColor,
                           int officeColor, int meetingColor, int educationColor, int medicalColor, int pensionColor,
                           int newTag) {
        // All seven tiles are repainted on each call, so only the slot the caller passes
        // kuang_house_type for shows as selected. Label colors follow in the same fixed order,
        // then newTag replaces tag for the start button to read later.
        ll_pingceng.setBackgroundResource(pingcengBg);
        ll_bieshu.setBackgroundResource(bieshuBg);
        ll_office.setBackgroundResource(officeBg);
        rl_meeting.setBackgroundResource(meetingBg);
        rl_education.setBackgroundResource(educationBg);
        rl_medical.setBackgroundResource(medicalBg);
        rl_pension.setBackgroundResource(pensionBg);

        tv_pingceng.setTextColor(pingcengColor);
        tv_bieshu.setTextColor(bieshuColor);
        tv_office.setTextColor(officeColor);
        tv_meeting.setTextColor(meetingColor);
        tv_education.setTextColor(educationColor);
        tv_medical.setTextColor(medicalColor);
        tv_pension.setTextColor(pensionColor);
        tag = newTag;
    }

    @Override
    public void onBackPressed() {
        String orginFlag = getIntent().getExtras().get("from")
                .toString();
        // Back closes the screen only when it was opened from HomeManageActivity. Otherwise
        // super.onBackPressed is not called, so the activity stays open and a toast asks the user
        // to create a family first.
        if (orginFlag.equals("HomeManageActivity")) {
            finish();
        }else {
            ToastUtil.show(CreateFamilyActivity.this, "请先创建家庭");
        }

    }

    /**
     * Left empty: this screen takes no action on messages delivered through this callback.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }

    private void initListener() {
        createHouseNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //名称为空时，确定按钮不可用
                if (charSequence.length() == 0 || TextUtils.isEmpty(createHouseNameEt.getText())
                        ) {
                    // An empty field disables the start button and switches it to the pale
                    // btn_round_9cc6f6 background. The second test re-reads the EditText, which
                    // during onTextChanged already holds the new text.
                    bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    bt_start_config.setEnabled(false);
                } else {
                    // Any non-empty text, including only spaces, enables the button with the
                    // btn_round_398dee_20dp background, and trimming is left to onClick. Until the
                    // first edit, the button's enabled state comes from the layout.
                    bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
                    bt_start_config.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
