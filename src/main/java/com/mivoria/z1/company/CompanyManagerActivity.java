/*
 * Shows the company-management screen and, once created, requests both the company list and the
 * companies the user has joined. Each network callback packs its outcome into an mHandler message,
 * and callBackUiThread switches on the code. Code 157 carries the parsed list with flag 1, and
 * code 158 carries a failure or server message. On 157 it fires three follow-up requests per
 * company: info, member list and area list. Those follow-ups and the joined-company request only
 * log their responses. Every failure path posts 158, which callBackUiThread reads but does nothing
 * with.
 */
package com.mivoria.z1.company;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：我的-公司管理
 */
public class CompanyManagerActivity extends BaseActivity {

    private TitleView mTitleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_manager);
        // initView has to run after setContentView, because it looks up the title view by id in
        // the inflated layout.
        initView();
    }

    private void initView() {
        mTitleView = findViewById(R.id.title_company_manager);
        mTitleView.setHeadHomeVisible(R.drawable.icon_nav_back_black);
        // The home name text is a fixed string, not data from the company requests.
        mTitleView.setHomeNameTxt("示例家居");
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);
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
        // The two requests are independent and asynchronous, so their responses may arrive in
        // either order.
        getCompanyList();
        getOfficeJoinMy();
    }


    /**
     * 方法（接口）、描述：公司列表
     */
    private void getCompanyList() {
        NetWorkUtil.instans().requestGetByAsy("office/company/list?"
                , new HashMap<String, String>(),new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.i("getCompanyList",result);
                        // The whole response is parsed as TimeSetEntity, and a flag of 1 is the
                        // only value treated as success.
                        TimeSetEntity newBean=  JSON.parseObject(result, TimeSetEntity.class);
                        if (1 == newBean.getFlag()) {
                            Message msg=mHandler.obtainMessage(157);
                            // The entity object itself is the message payload, so case 157 can
                            // read its data list without parsing again.
                            msg.obj=newBean;
                            mHandler.sendMessage(msg);
                        }else{
                            Message msg=mHandler.obtainMessage(158);
                            // On a non-1 flag the server's msg text travels as the payload, the
                            // same as the error string in onFail.
                            msg.obj=newBean.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    }
                    @Override
                    public void onFail(String error) {
                        Message msg=mHandler.obtainMessage(158);
                        msg.obj=error;
                        mHandler.sendMessage(msg);
                    }
                });

    }

    /**
     * 方法（接口）、描述：公司信息
     */
    private void getCompanyInfo(String id) {
        HashMap<String, String> map = new HashMap<>();
        // The company id is passed as the single "id" query parameter.
        map.put("id",id);
        NetWorkUtil.instans().requestGetByAsy("office/company/info?"
                , map,new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.i("getCompanyInfo",result);
                    }
                    @Override
                    public void onFail(String error) {
                        Message msg=mHandler.obtainMessage(158);
                        msg.obj=error;
                        mHandler.sendMessage(msg);
                    }
                });

    }
    /**
     * 方法（接口）、描述：公司成员列表
     */
    private void getOfficeJoinList(String companyId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("companyId",companyId);
        NetWorkUtil.instans().requestGetByAsy("office/join/list?"
                , map,new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.i("getOfficeJoinList",result);
                    }
                    @Override
                    public void onFail(String error) {
                        Message msg=mHandler.obtainMessage(158);
                        msg.obj=error;
                        mHandler.sendMessage(msg);
                    }
                });

    }
    /**方法（接口）、描述；加入的公司
     */
    private void getOfficeJoinMy() {

        NetWorkUtil.instans().requestGetByAsy("office/join/my?"
                , new HashMap<String, String>(),new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.i("getOfficeJoinMy",result);
                    }
                    @Override
                    public void onFail(String error) {
                        Message msg=mHandler.obtainMessage(158);
                        msg.obj=error;
                        mHandler.sendMessage(msg);
                    }
                });

    }
    /**
     * 方法（接口）、描述； 获取区域列表
     */
    private void getOfficeAreaList(String companyId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("companyId",companyId);
        // The area list is the only request here that uses the POST helper instead of
        // requestGetByAsy.
        NetWorkUtil.instans().requestPostByAsynewApi("office/area/list?"
                , map,new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.i("getOfficeAreaList",result);
                    }
                    @Override
                    public void onFail(String error) {
                        Message msg=mHandler.obtainMessage(158);
                        msg.obj=error;
                        mHandler.sendMessage(msg);
                    }
                });

    }
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {

            // Every company in the list gets its own three requests, so two companies produce six
            // calls, keyed by each bean's id.
            case 157:
                TimeSetEntity newBean= (TimeSetEntity) msg.obj;
                List<TimeSetEntity.DataBean> beans=newBean.getData();
                for (int i = 0; i < beans.size(); i++) {

                    // All three calls use the same id value, sent as "id" for info and as
                    // "companyId" for members and areas.
                    getCompanyInfo(beans.get(i).getId());
                    getOfficeJoinList(beans.get(i).getId());
                    getOfficeAreaList(beans.get(i).getId());

                }

                break;

            // Failure messages are received here but shown nowhere.
            case 158:

                break;
            default:
                break;
        }
    }


}
