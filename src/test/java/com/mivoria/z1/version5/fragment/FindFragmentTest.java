/*
 * Publishes two articles into different columns, "latest" and "pdg", after signing in. It then
 * hosts FindFragment in a bare AppCompatActivity and checks that the latest article's title and
 * brief appear in their section. Tapping that section's see-all opens FindDetailActivity from the
 * intent the host fired. That page must list the latest column's article and nothing from the
 * other column.
 */
package com.mivoria.z1.version5.fragment;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertFalse;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.version5.find.FindDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The find page: the articles published, by section, and a section's "see all" page. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Test
    public void publishedArticlesAreListedInTheirSections() throws Exception {
        StandIns.pointAppAtStandIns();
        SignedIn.as("12800000101", "secret1");
        StandIns.post("cms/article/save", Map.of("title", "新版本上线", "brief", "语音更聪明了", "column", "latest",
                "linkUrl", "http://127.0.0.1/a1", "coverImg", ""));
        StandIns.post("cms/article/save", Map.of("title", "如何添加网关", "brief", "三步完成", "column", "pdg",
                "linkUrl", "http://127.0.0.1/a2", "coverImg", ""));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be found right after this
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindFragment()).commitNow();
        // the person scrolls down to the latest articles, under the banners
        RecyclerView sections = host.findViewById(R.id.rv_content);
        waitUntil("the latest articles", () -> {
            // The scroll is repeated inside the wait because the row at adapter position 2 can
            // only be bound once the fragment's data has arrived and the list has laid it out.
            sections.scrollToPosition(2);
            return show(host).contains("[新版本上线] [语音更聪明了]");
        });
        // Relies on position 2 still being bound after the wait, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        sections.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_see_all).performClick();
        // The detail page is built from the intent that the see-all tap started, so it gets
        // exactly the extras the fragment sent.
        FindDetailActivity latest = Robolectric.buildActivity(FindDetailActivity.class, nextScreen(host)).setup().get();
        waitUntil("the latest articles", () -> show(latest).contains("[新版本上线]"));
        // The "pdg" article's title must not appear on the latest column's page.
        assertFalse(show(latest).contains("如何添加网关"));
    }
}
