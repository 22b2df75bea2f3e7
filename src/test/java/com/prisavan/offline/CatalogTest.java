/*
 * Robolectric test for the player's chapter catalogue, built from the chapters() fixture with
 * extras that name the playing entry (kpid), the module and yes. It checks which lesson opens on
 * start and which title takes the theme colour. It also checks how clicks on rows of the nested
 * lesson lists change play_now_tv and currentVid, including a row that plays nothing and a bought
 * entry in a second chapter.
 */
package com.prisavan.offline;

import static com.prisavan.offline.DownloadScreenTest.lesson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.PlayChaptersAndLessonsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The tall screen gives the nested lists room to lay out their rows, which the clicks by child
 * index need.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class CatalogTest extends OfflineTestBase {

    /**
     * Text colour of the first view showing the title; the playing entry uses the theme colour and
     * the others the plain one.
     */
    private static int colour(ExpandableListView list, String title) {
        return texts(list, title).get(0).getCurrentTextColor();
    }

    @Test
    public void catalogueOpensThePlayingLessonAndPlaysFreeOrBoughtEntries() throws Exception {
        Intent intent = new Intent(app(), PlayChaptersAndLessonsActivity.class).putExtra("chaptersAndLessons", chapters())
                .putExtra("kpid", "T112").putExtra("module", "2").putExtra("yes", true);
        PlayChaptersAndLessonsActivity act = Robolectric.buildActivity(PlayChaptersAndLessonsActivity.class, intent)
                .setup().get();
        int theme = act.getResources().getColor(R.color.theme_bar_title);
        int plain = act.getResources().getColor(R.color.g333333);
        TextView now = (TextView) act.findViewById(R.id.play_now_tv);
        ExpandableListView list = (ExpandableListView) act.findViewById(R.id.catalog_list_elv);
        settle();
        // After settling, the playing T112 is named, its chapter group 0 is expanded with autoOpen
        // set, and its title is theme-coloured.
        assertEquals("1.1.2 方法", now.getText());
        assertTrue(act.autoOpen && list.isGroupExpanded(0));
        assertEquals(theme, colour(list, "1.1.2 方法"));

        ExpandableListView first = lesson(list, 0);
        // Row 3 leaves the current video at T112.
        first.performItemClick(first.getChildAt(3), 3, 0);
        assertEquals("T112", act.currentVid);
        // Row 1 switches playback to T111 and moves the theme colour from 1.1.2 to 1.1.1.
        first.performItemClick(first.getChildAt(1), 1, 0);
        settle();
        assertEquals("1.1.1 概念", now.getText());
        assertEquals("T111", act.currentVid);
        assertEquals(theme, colour(list, "1.1.1 概念"));
        assertEquals(plain, colour(list, "1.1.2 方法"));

        ExpandableListView second = lesson(list, 1);
        // Row 0 of the second lesson plays nothing, so the title stays 1.1.1 概念.
        second.performItemClick(second.getChildAt(0), 0, 0);
        assertEquals("1.1.1 概念", now.getText());
        // Once chapter group 1 is expanded, row 0 of its first lesson plays L21, titled 2.1 实务.
        list.expandGroup(1);
        settle();
        ExpandableListView bought = lesson(list, 0);
        bought.performItemClick(bought.getChildAt(0), 0, 0);
        assertEquals("2.1 实务", now.getText());
        assertEquals("L21", act.currentVid);

        // the playing entry is a lesson, not one of its items: nothing to open
        PlayChaptersAndLessonsActivity lesson = Robolectric.buildActivity(PlayChaptersAndLessonsActivity.class,
                intent.putExtra("kpid", "L21")).setup().get();
        settle();
        // Started with kpid L21, the screen names it as playing but leaves autoOpen false.
        assertEquals("2.1 实务", ((TextView) lesson.findViewById(R.id.play_now_tv)).getText());
        assertFalse(lesson.autoOpen);
    }
}
