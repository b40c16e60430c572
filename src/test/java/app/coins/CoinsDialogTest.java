/*
 * Drives the coins dialog inside a Robolectric fragment activity. The first test shows the dialog
 * through the support fragment manager and idles the main looper so the fragment's view exists. It
 * then reads the rendered list rows and clicks one. The second test recreates the activity and
 * finds the dialog again by its fragment tag, to check that the rows are rebuilt without the
 * dialog being shown a second time.
 */
package app.coins;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class CoinsDialogTest {

    @Test
    public void listsTheVideoAndThePacksAndReportsThePosition() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A one-element array lets the anonymous listener write the chosen position back to the
        // test; -1 means no callback ran.
        final int[] selected = {-1};
        CoinsDialog dialog = new CoinsDialog(activity);
        dialog.setmCallback(new CoinsDialog.Listener() {
            @Override
            public void onItemSelected(int pos) {
                selected[0] = pos;
            }
        });
        dialog.showDialog(activity.getSupportFragmentManager());
        // The show transaction is committed through the main looper, so the dialog and its list
        // may not exist until it is idled.
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) dialog.getDialog().findViewById(ViewIds.coinsList);
        ListAdapter rows = list.getAdapter();
        // There are four rows: the video offer at position 0, then three coin packs whose amounts
        // are shown as floats, such as 1000.0.
        assertEquals(4, rows.getCount());
        assertEquals("Watch a video", row(list, 0, ViewIds.videoRowTitle));
        assertEquals("1000.0 Purchase for $0.99", row(list, 1, ViewIds.coinsAmountText) + " " + row(list, 1, ViewIds.purchasePriceText));
        assertEquals("3000.0 Purchase for $1.99", row(list, 2, ViewIds.coinsAmountText) + " " + row(list, 2, ViewIds.purchasePriceText));
        assertEquals("10000.0 Purchase for $3.99", row(list, 3, ViewIds.coinsAmountText) + " " + row(list, 3, ViewIds.purchasePriceText));

        // The position passed here, 2, is the value expected back in the listener.
        list.performItemClick(null, 2, rows.getItemId(2));
        ShadowLooper.idleMainLooper();
        assertEquals(2, selected[0]);
    }

    @Test
    public void aRecreatedActivityListsTheOffersAgain() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new CoinsDialog(controller.get()).showDialog(controller.get().getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        // recreate destroys the activity and builds a new one, so the dialog found below is the
        // fragment restored by the manager, not the instance shown above.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        CoinsDialog restored = (CoinsDialog) controller.get().getSupportFragmentManager().findFragmentByTag("GetCoinsDialog");
        ListView list = (ListView) restored.getDialog().findViewById(ViewIds.coinsList);
        assertEquals("1000.0", row(list, 1, ViewIds.coinsAmountText));
    }

    /**
     * Builds each row view fresh from the adapter instead of reading the ListView's children, so
     * it does not depend on the list having been laid out.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
