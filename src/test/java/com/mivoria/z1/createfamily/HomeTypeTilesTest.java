/*
 * Opens the home-creation page with the extras the home management page gives it, taps the 别墅
 * tile, types a name and presses start. It then checks that the next screen is the floor chooser
 * and that it carries the category and the name typed.
 */
package com.mivoria.z1.createfamily;

import static com.mivoria.z1.StandIns.nextScreen;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.mivoria.z1.Finger;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.createfamily.floor.ChooseFloorTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new home's type is picked by touching its tile; a villa goes on to the floor chooser. */
@RunWith(RobolectricTestRunner.class)
public class HomeTypeTilesTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void theTouchedTileIsTheTypeTheHomeIsMadeAs() throws Exception {
        // The from extra holds the home management page's name, which is the path this test
        // covers.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateFamilyActivity.class)
                .putExtra("from", "HomeManageActivity");
        CreateFamilyActivity create = Robolectric.buildActivity(CreateFamilyActivity.class, open).setup().get();

        Finger.tap(create, "别墅");
        ((EditText) create.findViewById(R.id.et_create_house_name)).setText("山边的家");
        create.findViewById(R.id.bt_start_config).performClick();

        // The screen started by the start key.
        Intent next = nextScreen(create);
        assertEquals(ChooseFloorTypeActivity.class.getName(), next.getComponent().getClassName());
        // The villa tile's category travels as the string "2", not as a number.
        assertEquals("2", next.getStringExtra("houseCategory"));
        assertEquals("山边的家", next.getStringExtra("houseName"));
    }
}
