/*
 * Fetches the app list through the app's own ApiRest client and shows it with AppListAdapter in a
 * RecyclerView on a plain Robolectric activity. It then checks three things: the second row's
 * name, that clicking that row reports position 1 to the callback, and that setUpArray replaces
 * the data so the item count follows the new list.
 */
package com.video.fire.shortvideo.videostatus.adapter;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.StubServer;
import com.video.fire.shortvideo.videostatus.models.AppListModel;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppListAdapterTest {

    @Test
    public void bindsTheServersAppListAndReportsTheClickedPosition() throws Exception {
        StubServer.start();
        // execute() runs the call synchronously on the test thread, so apps already holds the
        // parsed body before any view or adapter is built.
        AppListModel apps = ApiClient.getClient().create(ApiRest.class).getAppList("com.video.fire.shortvideo.videostatus", "0", "10").execute().body();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List<Integer> clicked = new ArrayList<>();
        AppListAdapter adapter = new AppListAdapter(activity, apps.getData(), clicked::add);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Rows exist only after layout, which can happen once setContentView attaches the list, so
        // the test waits for both rows before reading them.
        StubServer.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Status Fire", ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        list.getChildAt(1).performClick();
        // clicked::add stores each position the adapter reports, so one click on row 1 leaves the
        // list printing as [1].
        assertEquals("[1]", clicked.toString());
        // A new list holding only the first entry; the count dropping to 1 shows the adapter reads
        // the list it is given.
        adapter.setUpArray(new ArrayList<>(apps.getData().subList(0, 1)));
        assertEquals(1, adapter.getItemCount());
    }
}
