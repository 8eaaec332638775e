/*
 * Checks that SafeModelAdapter reports a tapped row's position to the listener set on it. The rows
 * come from two scenes built in the test, shown in a RecyclerView that is a bare activity's
 * content. No cloud is involved.
 */
package com.mivoria.z1.ybl.panel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mivoria.z1.Finger;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The custom scenes a safety or trigger page lists to pick from. */
@RunWith(RobolectricTestRunner.class)
public class SafeModelAdapterTest {

    @Test
    public void aTappedSceneRowReachesTheListenerGivenToTheAdapter() {
        List<TimeSetEntity.DataBean> scenes = new ArrayList<>();
        for (String name : new String[]{"看书", "观影"}) {
            TimeSetEntity.DataBean scene = new TimeSetEntity.DataBean();
            scene.setModelName(name);
            // The id simply mirrors the name, and only the shown name is tapped.
            scene.setModelId(name);
            scenes.add(scene);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SafeModelAdapter adapter = new SafeModelAdapter(scenes, host, 100, "");
        List<Integer> tapped = new ArrayList<>();
        adapter.setmOnItemClickListener((view, position) -> tapped.add(position));
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new LinearLayoutManager(host));
        rows.setAdapter(adapter);
        host.setContentView(rows);

        // 观影 is the second scene, so the listener must receive position 1 and nothing else.
        Finger.tap(host, "观影");
        assertEquals(Collections.singletonList(1), tapped);
    }
}
