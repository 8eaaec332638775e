/*
 * Follows a set-top box channel from recording to use. ChannelLearnActivity records number keys
 * for a channel id, and FrequencyChannelActivity sends them through the hub when the channel's
 * cell is tapped. ChannelListActivity is given the channels the grid read and then refuses the
 * same channel. Each step is checked through the box's log and record at the cloud, or through the
 * message shown.
 */
package com.mivoria.z1.version5.tv;

import static com.mivoria.z1.StandIns.waitUntil;
import static com.mivoria.z1.StandIns.withText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.mine.Shown;
import com.mivoria.z1.version4.devicelist.SortModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;

/**
 * A set-top box's shortcut channel: the keys pressed on the learn screen are kept for the channel,
 * the channel grid shows it by name, a tap sends its keys through the hub, and the channel list
 * refuses to set it again.
 */
@RunWith(RobolectricTestRunner.class)
public class TvChannelTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void aRecordedChannelIsShownSentAsItsKeysAndNotSetTwice() throws Exception {
        Phone phone = new Phone("13300000301", "客厅灯");
        // The box is added under hub ACCF23000001, and its id is the deviceId every screen below
        // takes.
        String box = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "006", "name", "机顶盒")
                .getJSONObject("data").getString("id");
        // The channel is learned under tvChannelId 5, and the grid later shows it as CCTV-5.
        ChannelLearnActivity learn = Robolectric.buildActivity(ChannelLearnActivity.class, new Intent().putExtra("ziId", "ACCF23000001")
                .putExtra("deviceId", box).putExtra("deviceModel", "0").putExtra("tvChannelId", "5")).setup().get();
        // Keys one and then five are pressed before the save, so the channel holds two keys in
        // that order.
        learn.findViewById(R.id.tv_tv_one).performClick();
        learn.findViewById(R.id.tv_tv_five).performClick();
        learn.findViewById(R.id.tv_save).performClick();
        // The learn screen finishes once the channel has been kept.
        waitUntil("the channel kept", learn::isFinishing);

        // as the box page opens it
        Intent boxPage = new Intent().putExtra("deviceId", box).putExtra("ziId", "ACCF23000001").putExtra("nameTag", "")
                .putExtra("id", box).putExtra("deviceType", "").putExtra("deviceModel", "0");
        FrequencyChannelActivity grid = Robolectric.buildActivity(FrequencyChannelActivity.class, boxPage).setup().get();
        RecyclerView cells = grid.findViewById(R.id.rv_frequency_channel);
        waitUntil("the grid", () -> cells.getAdapter() != null);
        // A measure and a layout at 1000 by 1000 make the RecyclerView bind its cells, so withText
        // can find CCTV-5 among them.
        cells.measure(0, 0);
        cells.layout(0, 0, 1000, 1000);
        withText(cells, "CCTV-5").performClick();
        // Both entries must be among the newest five log records, with 机顶盒 5 earlier in the text
        // than 机顶盒 1. If 机顶盒 1 is missing, its indexOf is -1 and the comparison fails, so the poll
        // keeps waiting.
        waitUntil("both keys sent in order", () -> {
            JSONArray logs = phone.call("device/log/page", "ziId", "ACCF23000001", "limit", "5").getJSONObject("data").getJSONArray("records");
            return logs.toJSONString().indexOf("机顶盒 5") >= 0 && logs.toJSONString().indexOf("机顶盒 5") < logs.toJSONString().indexOf("机顶盒 1");
        });
        // The box's last operation is 5, the second key the channel recorded.
        assertEquals("5", phone.device(box).getJSONObject("lastInfo").getString("oper"));

        // the channels as the grid read them go to the channel list, which will not set CCTV-5 again
        Serializable channels = (Serializable) JSON.parseObject(phone.call("tvchannel/list", "deviceId", box).toJSONString(), HouseEntity.class).getData();
        // The channel list is given the channels as the grid read them: parsed through HouseEntity
        // and passed as the dataList extra on a copy of the box page's intent.
        ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class, new Intent(boxPage)
                .putExtra("dataList", channels)).setup().get();
        ListView names = list.findViewById(R.id.country_lvcountry);
        waitUntil("the system channels", () -> names.getAdapter() != null);
        // Clicks every row whose SortModel is named CCTV-5.
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if ("CCTV-5".equals(((SortModel) names.getAdapter().getItem(i)).getName())) {
                names.performItemClick(null, i, i);
            }
        }
        // Picking a channel that is already set must bring up this message.
        waitUntil("the refusal", () -> "该频道已设置完成，请设置其它频道！".equals(Shown.message()));
    }
}
