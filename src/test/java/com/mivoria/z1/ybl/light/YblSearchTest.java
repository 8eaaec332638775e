package com.mivoria.z1.ybl.light;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.HubLink;
import com.mivoria.z1.mine.Shown;
import com.mivoria.z1.version5.clotheshanger.FSKSearchActivity;
import com.mivoria.z1.version5.clotheshanger.FskListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Searches through the hub for devices on its radio: what the hub hears (a device the run plays
 * near it) is listed for adding.
 */
@RunWith(RobolectricTestRunner.class)
public class YblSearchTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @SuppressWarnings("unchecked")
    private static YblEntity found(Intent list) {
        return new ArrayList<>((Collection<YblEntity>) list.getSerializableExtra("mNettyEntities")).get(0);
    }

    @Test
    public void aLightHeardIsListedAndNoneChosenIsRefused() throws Exception {
        Phone phone = new Phone("13100000201", "客厅灯");
        String hub = HubLink.bind(phone, "13100000201");
        phone.call("run/playDevice", "ziId", hub, "deviceType", "008", "yblId", "Y201", "yblType", "02", "lightCount", "1");
        HubLink.open(phone);
        // as the room screen starts it for a light of model 2
        YblHandSearchActivity search = Robolectric.buildActivity(YblHandSearchActivity.class, new Intent().putExtra("ziId", hub)
                .putExtra("deviceAddress", "1").putExtra("icon", "").putExtra("deviceModel", "2").putExtra("deviceType", "008")).setup().get();
        waitUntil("the light found", () -> search.findViewById(R.id.bt_restart_config).isEnabled());
        search.findViewById(R.id.bt_restart_config).performClick();
        Intent listed = nextScreen(search);
        assertEquals("Y201", found(listed).getYblId());

        YblLightListActivity list = Robolectric.buildActivity(YblLightListActivity.class, listed).setup().get();
        list.findViewById(R.id.bt_restart_config).performClick();
        waitUntil("the refusal", () -> "请选择灯光".equals(Shown.message()));
    }

    @Test
    public void aClothesHangerHeardIsListed() throws Exception {
        Phone phone = new Phone("13100000202", "客厅灯");
        String hub = HubLink.bind(phone, "13100000202");
        phone.call("run/playDevice", "ziId", hub, "deviceType", "019", "yblId", "F202", "yblType", "20", "lightCount", "1");
        HubLink.open(phone);
        FSKSearchActivity search = Robolectric.buildActivity(FSKSearchActivity.class, new Intent().putExtra("deviceAddress", "1")
                .putExtra("icon", "").putExtra("deviceType", "019").putExtra("deviceModel", "1").putExtra("ziId", hub)).setup().get();
        Intent listed = nextScreen(search);
        assertEquals(FskListActivity.class.getName(), listed.getComponent().getClassName());
        assertEquals("F202", found(listed).getYblId());
    }
}
