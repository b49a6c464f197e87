package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.view.GaodeMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowGeocoder;

/**
 * A page of one's own with a Gaode map searches a place in a city and clears a marker (a class of its own: the map
 * screen leaves the client's statics in a state that a new process would not have).
 */
@RunWith(RobolectricTestRunner.class)
public class GaodeMapSearchTest {

    @Test
    public void searchAnswersForACity() throws Exception {
        // No geocoder on the device: the search finds no place, but answers.
        ShadowGeocoder.setIsPresent(false);
        CallAndLocationJobsTest.openApp("maptest");
        Activity map = ClientStarter.nextActivity(GaeaMain.getTopActivity(), 5000);
        assertTrue(String.valueOf(map), map instanceof GaodeMapActivity);
        // The map's first paint runs its onload script, which searches in "北京市" (area code 010).
        GaeaMain.getInstance().getCanvas(null).doDraw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertEquals("found 0", CallAndLocationJobsTest.changedLabel());
        // The script's clearMark("1") removes that marker alone, not "11".
        GaodeMapView view = (GaodeMapView) CallAndLocationJobsTest.page().getElementById("map");
        assertEquals(1, view.gmapInfoList.size());
        assertEquals("11", view.gmapInfoList.get(0).id);
        // Shown and cleared in one turn: the popup that the showing posts finds no marker.
        CallAndLocationJobsTest.page().js_.js_context_.callFunction(
                "var m = document.getElementById('map'); m.refresh(); m.clearMarks();");
        ClientStarter.run(100);
        assertEquals(0, view.gmapInfoList.size());
    }
}
