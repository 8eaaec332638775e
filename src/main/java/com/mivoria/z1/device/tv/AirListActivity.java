/*
 * Shows a searchable list of brand names from BrandList.arc, headed by a "全部品牌" row. A tap stores
 * the chosen brand and its group list in Device's static fields, then opens AddByHandActivity with
 * them and the incoming ziId. arr holds the row labels and mGroupList the matching group lists,
 * and the two stay index-aligned: load_brand and eChanged clear and refill both together. The
 * adapter reads labels from arr, and the click handler reads both lists at the same position. Each
 * search text change posts eChanged to myhandler, and an EventBus event posts CLOSE_THIS_ACTIVITY,
 * on which callBackUiThread finishes.
 */
package com.mivoria.z1.device.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.PingYinUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class AirListActivity extends BaseActivity {
    private ListView brandsListView;
    public MyAdapter adapter;
    private List<Brand> list;

    /**
     * Row labels read by the adapter; index i pairs with index i of mGroupList.
     */
    public ArrayList<String> arr;
    private EditText searchEt;
    private SideBar sideBar;
    /**
     * Group-list strings parallel to arr; the click handler reads the same position from both.
     */
    private List<String> mGroupList;
    private TitleView mTitleView;

    /**
     * Built with no Looper argument while the activity is created on the main thread, so posted
     * filter runs happen after afterTextChanged returns rather than inside the watcher callback.
     */
    Handler myhandler = new Handler();
    /**
     * Rebuilds both lists from the current search text. An empty query shows the whole list again,
     * with the "全部品牌" row that load_brand puts first.
     */
    Runnable eChanged = new Runnable() {
        @Override
        public void run() {
            String input = searchEt.getText().toString();
            if (input.isEmpty()) {
                load_brand();
                return;
            }
            // Both lists are cleared together to keep them aligned; a filtered view gets no "全部品牌"
            // row, only matching brands.
            mGroupList.clear();
            arr.clear();
            BrandList brandlist = new BrandList();
            getmDataSub(brandlist.arc, input);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        initView();
        initListener();
    }

    /**
     * Any EventBus event, whatever its message, logs the message and queues CLOSE_THIS_ACTIVITY,
     * which callBackUiThread handles with finish().
     */
    public void onEventMainThread(EventBusEntity enity) {
        Log.e("nettyUtil", enity.getMsg());
        Message message = new Message();
        message.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(message);
    }

    private void initView() {
        searchEt = (EditText) findViewById(R.id.et_search);
        mGroupList = new ArrayList<>();
        brandsListView = (ListView) findViewById(R.id.listview_brand_list);

        mTitleView = findViewById(R.id.title_brand_list);
        mTitleView.setHead(R.string.select_air_brand);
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

        sideBar = (SideBar) findViewById(R.id.side_bar);
        arr = new ArrayList<String>();
        adapter = new MyAdapter(this);
        brandsListView.setAdapter(adapter);
    }

    private void initListener() {
        searchEt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                //搜索框变化后立即开始过滤
                myhandler.post(eChanged);
            }
        });
    }

    /**
     * Tests each entry of dataList by its name, or the PingYinUtil.getPingYin form of its name,
     * containing filterStr as a case-sensitive substring. The appended label and group list are
     * read from list at the same index, so list must line up with dataList index for index.
     * load_brand sets list in onResume before any search runs.
     */
    private void getmDataSub(List<Brand> dataList, String filterStr) {

        int len = dataList.size();

        for (int i = 0; i < len; i++) {
            if (dataList.get(i).getName().contains(filterStr) || PingYinUtil.getPingYin(dataList.get(i).getName()).contains(filterStr)) {
                Brand brands = list.get(i);
                arr.add(brands.name);
                mGroupList.add(brands.group_list);
            }
        }
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return arr.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused when convertView is given; the click listener is replaced on every bind
         * so it always captures the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.brandlist_listview_item, null);
            }
            TextView name = convertView.findViewById(R.id.name);

            name.setText(arr.get(position));
            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // If the lists have shrunk since this row was bound, Device's statics keep
                    // their earlier values and the Intent carries those.
                    if (position < mGroupList.size()) {
                        Device.tmp_group_list = mGroupList.get(position);
                        Device.tmp_brand = arr.get(position);
                    }
                    Intent intent = new Intent(v.getContext(), AddByHandActivity.class);
                    intent.putExtra("tmp_brand", Device.tmp_brand);
                    intent.putExtra("tmp_group_list", Device.tmp_group_list);
                    // The launching intent must carry a ziId extra; it is passed on as a string.
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The full list is loaded first. setText("") then fires the watcher, and eChanged loads
        // the full list again for the empty query.
        load_brand();
        searchEt.setText("");
    }

    /**
     * Rebuilds the unfiltered view: row 0 is "全部品牌" with a synthetic group list, followed by every
     * brand in BrandList.arc in its own order.
     */
    public void load_brand() {
        mGroupList.clear();
        arr.clear();
        // Notifies the ListView of the cleared lists before refilling, then notifies again after
        // the rows are added.
        adapter.notifyDataSetChanged();

        BrandList brandlist = new BrandList();
        list = null;
        Brand brand_tmp = new Brand();
        brand_tmp.name = "全部品牌";

        list = brandlist.arc;

        // The all-brands group list enumerates 0 through 549, each followed by a comma, so the
        // string starts "0,1,2," and ends "548,549,".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 550; i++) {
            sb.append(String.format("%d,", i));
        }
        brand_tmp.group_list = sb.toString();
        arr.add(brand_tmp.name);
        mGroupList.add(brand_tmp.group_list);
        for (int j = 0; j < list.size(); j++) {
            Brand brands = list.get(j);
            arr.add(brands.name);
            mGroupList.add(brands.group_list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only CLOSE_THIS_ACTIVITY is handled here; any other message code is ignored.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
        }
    }
}
