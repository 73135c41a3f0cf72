/*
 * Checks SystemMaps' tabs. After create, fragment_container holds a PdfRendererBasicFragment for
 * metro.pdf; tapping subwaym swaps in a PdfFragment, and systemm a SystemMapFragment for
 * page_1.pdf. shown idles the looper before each lookup so that a tab's transaction has committed.
 * Starting the activity must copy the asset into the cache directory, and back from the first map
 * must finish the screen.
 */
package com.bravitix.washingtondctransitapp;

import android.support.v4.app.Fragment;

import com.bravitix.washingtondctransitapp.view.activity.SystemMaps;
import com.bravitix.washingtondctransitapp.view.fragment.PdfFragment;
import com.bravitix.washingtondctransitapp.view.fragment.PdfRendererBasicFragment;
import com.bravitix.washingtondctransitapp.view.fragment.SystemMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each tab puts its map fragment with its PDF. Robolectric has no PdfRenderer, so the pages are not
 * drawn here: the activity is only created, and started last to see the asset reach the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMapsTest {

    static Fragment shown(SystemMaps maps) {
        // A tab click commits its fragment through the looper, so the lookup follows an idle. The
        // result is whatever now sits in fragment_container.
        shadowOf(getMainLooper()).idle();
        return maps.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void eachTabShowsItsMap() {
        ActivityController<SystemMaps> controller = Robolectric.buildActivity(SystemMaps.class).create();
        SystemMaps maps = controller.get();
        assertEquals("metro.pdf", shown(maps).getArguments().getString("page"));
        assertEquals(PdfRendererBasicFragment.class, shown(maps).getClass());

        maps.findViewById(R.id.subwaym).performClick();
        assertTrue(shown(maps) instanceof PdfFragment);

        maps.findViewById(R.id.systemm).performClick();
        assertTrue(shown(maps) instanceof SystemMapFragment);
        assertEquals("page_1.pdf", shown(maps).getArguments().getString("page"));

        // The copy is expected in the cache directory under the asset's own file name.
        File cached = new File(maps.getCacheDir(), "page_1.pdf");
        try {
            // start may throw once rendering begins. The catch swallows that, because afterwards
            // only the cached file is checked.
            controller.start();
        } catch (Throwable noPdfRendererHere) {
            // the copy comes before the renderer opens it
        }
        // A length above zero shows that bytes were written; a missing file also reports 0 and
        // fails here.
        assertTrue(cached.length() > 0);
    }

    @Test
    public void backFromTheFirstMapLeavesTheScreen() {
        SystemMaps maps = Robolectric.buildActivity(SystemMaps.class).create().get();
        shown(maps);
        // The first map is shown before back is pressed, and back is then expected to finish the
        // activity.
        maps.onBackPressed();
        assertTrue(maps.isFinishing());
    }
}
