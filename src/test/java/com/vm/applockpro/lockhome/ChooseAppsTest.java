/*
 * Robolectric tests for the app chooser Xappactivity and the home screen's search dialog, run
 * against three apps installed by LockTestApps before each test. The chooser's list appears only
 * after loading, so openAppList waits for the list view before reading it. Lock states set by
 * tapping rows are read back through a freshly built chooser, DBHelper and CommLockInfoManager to
 * show they were stored rather than held only in the first activity.
 */
package com.vm.applockpro.lockhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.vm.DBHelper;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.LockMainactivities.main.Xappactivity;
import com.vm.applockpro.R;
import com.vm.applockpro.db.CommLockInfoManager;
import com.vm.applockpro.model.CommLockInfo;
import com.vm.applockpro.widget.DialogSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseAppsTest {
    /**
     * Context for opening the lock databases directly, apart from any activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Three apps with distinct names, installed in an order different from the sorted order
        // the list is expected to show.
        LockTestApps.install("com.example.mail", "Mail");
        LockTestApps.install("com.example.maps", "Maps");
        LockTestApps.install("com.example.camera", "Camera");
    }

    /**
     * setup runs the activity up to resumed; waitFor then polls until app_list exists, since the
     * list view shows up later.
     */
    private ListView openAppList(ActivityController<Xappactivity> controller) throws InterruptedException {
        Xappactivity activity = controller.setup().get();
        LockTestApps.waitFor(() -> activity.findViewById(R.id.app_list) != null);
        return activity.findViewById(R.id.app_list);
    }

    /**
     * Items are cast to CommLockInfo, so the adapter must hold those; lockedOnly keeps only
     * entries whose isLocked is true.
     */
    private static List<String> names(ListAdapter adapter, boolean lockedOnly) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            CommLockInfo info = (CommLockInfo) adapter.getItem(i);
            if (!lockedOnly || info.isLocked()) {
                names.add(info.getAppName());
            }
        }
        return names;
    }

    @Test
    public void lockedAppsAreStoredAndStayLockedAfterARestart() throws Exception {
        ActivityController<Xappactivity> controller = Robolectric.buildActivity(Xappactivity.class);
        ListView list = openAppList(controller);
        ListAdapter adapter = list.getAdapter();
        // The list comes out sorted by name, not in install order.
        assertEquals(List.of("Camera", "Mail", "Maps"), names(adapter, false));

        // Rows are inflated fresh with a null convertView; tapping rows 1 and 2 locks Mail and
        // Maps.
        adapter.getView(1, null, list).performClick();
        adapter.getView(2, null, list).performClick();
        // The first chooser is destroyed before a new one is built, so the second can only see
        // what was stored.
        controller.pause().stop().destroy();

        ListView again = openAppList(Robolectric.buildActivity(Xappactivity.class));
        assertEquals(List.of("Mail", "Maps"), names(again.getAdapter(), true));
        // Both locked apps are also counted by DBHelper's state-true query.
        assertEquals(2, new DBHelper(app).getApsHasStateTrue().size());

        // a second tap unlocks the app again
        again.getAdapter().getView(0, null, again).performClick();
        // One tap on a row of the reopened list leaves a single locked entry in
        // CommLockInfoManager.
        assertEquals(1, new CommLockInfoManager(app).getLockedCommLockInfos().size());
    }

    @Test
    public void searchBoxFiltersAppsByName() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommLockInfoManager manager = new CommLockInfoManager(app);
        // The home screen fills CommLockInfoManager after start-up, so the test waits for all
        // three apps before searching.
        LockTestApps.waitFor(() -> manager.getAllCommLockInfos().size() == 3);

        // Tapping the search box opens a DialogSearch whose list and edit field are read from the
        // dialog itself.
        home.findViewById(R.id.edit_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogSearch);
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.search_list);
        EditText edit = dialog.findViewById(R.id.search_edit);

        // The list refilters on each setText; "MA" finding Mail and "cam" finding Camera show the
        // match ignores case.
        edit.setText("MA");
        assertEquals(List.of("Mail", "Maps"), names(list.getAdapter(), false));
        edit.setText("cam");
        assertEquals(List.of("Camera"), names(list.getAdapter(), false));
        edit.setText("zzz");
        // A string no name contains leaves the list empty.
        assertEquals(0, list.getAdapter().getCount());
    }
}
