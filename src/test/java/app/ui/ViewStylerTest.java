/*
 * Checks ViewStyler's colour and background helpers on plain views under Robolectric. A real
 * colour id must reach every view given, skipping null entries, while -1 or an id that does not
 * resolve must leave the view unchanged.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewStylerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void textColourIsApplied() {
        TextView first = new TextView(context);
        TextView second = new TextView(context);
        // The null between the two views must not stop the loop, since second still has to receive
        // the colour.
        ViewStyler.setTextColor(cn.udesk.R.color.color_1850cc, first, null, second);
        assertEquals(0xFF1850CC, first.getCurrentTextColor());
        assertEquals(0xFF1850CC, second.getCurrentTextColor());
    }

    @Test
    public void minusOneOrMissingIdLeavesTextColour() {
        TextView view = new TextView(context);
        view.setTextColor(Color.RED);
        ViewStyler.setTextColor(-1, view);
        // This id is expected not to resolve, and the helper must not throw on it.
        ViewStyler.setTextColor(0x7f0fffff, view);
        assertEquals(Color.RED, view.getCurrentTextColor());
    }

    @Test
    public void backgroundIsAppliedUnlessMinusOneOrMissing() {
        View view = new View(context);
        ViewStyler.setBackgroundRes(-1, view);
        ViewStyler.setBackgroundRes(0x7f0fffff, view);
        assertNull(view.getBackground());

        ViewStyler.setBackgroundRes(cn.udesk.R.color.color_1850cc, view);
        assertTrue(view.getBackground() instanceof ColorDrawable);
        assertEquals(0xFF1850CC, ((ColorDrawable) view.getBackground()).getColor());
    }
}
