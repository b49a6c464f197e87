/*
 * Starts the client, waits for the desktop and clicks each of the first five rows of its "more"
 * list in turn. Every click must start the expected screen, which is closed again before the next
 * row is clicked.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.welmerex.gaea.client.html.activity.AboutActivity;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.activity.PushListActivity;
import com.welmerex.gaea.client.html.activity.RegisterActivity;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The desktop's "more" list: each row opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopMoreTest {

    @Test
    public void moreRowsOpenTheirScreens() throws Exception {
        WelcomActivity welcome = ClientStarter.launch(null);
        Activity next = ClientStarter.nextActivity(welcome, 20000);
        assertTrue(String.valueOf(next), next instanceof DeskTopActivity);
        DeskTopActivity desk = (DeskTopActivity) next;
        // The list's id is looked up by its resource name at run time through
        // Utils.getResourcesIdentifier.
        ListView more = (ListView) desk.findViewById(
                Utils.getResourcesIdentifier(desk, "R.id.exmobi_pagethree_more_list"));

        // Order matters: index i is the screen that row i must open, from the download manager at
        // row 0 to About at row 4.
        Class<?>[] screens = { DownLoadManagerActivity.class, PushListActivity.class,
                SettingActivity.class, RegisterActivity.class, AboutActivity.class };
        for (int row = 0; row < screens.length; row++) {
            // A view for the row is built from the adapter, and both position and id are passed as
            // the row index.
            more.performItemClick(more.getAdapter().getView(row, null, more), row, row);
            Activity screen = ClientStarter.nextActivity(desk, 5000);
            assertNotNull("row " + row + " opened nothing", screen);
            assertEquals("row " + row, screens[row], screen.getClass());
            screen.finish();
        }
    }
}
