/*
 * Shows a list dialog with one video row and three coin packs, and reports the tapped row's index
 * to a Listener before it closes. onCreateView builds the four labels and hands them to an inner
 * ArrayAdapter, which picks a row layout by position and fills the price and amount texts. It also
 * wires row clicks and the back area to dismiss. The listener must be set through setmCallback
 * before a row is tapped, or the tap only closes the dialog.
 */
package app.coins;

import app.dialog.BaseDialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import res.LayoutIds;
import res.ViewIds;

public class CoinsDialog extends BaseDialog {

  private Listener listener;
  private Context context;

  /**
   * The system re-creates the dialog through this constructor; the rows are built with the
   * activity the dialog is shown in.
   */
  public CoinsDialog() {
  }

  public void showDialog(FragmentManager fm) {
    // The tag "GetCoinsDialog" is the name the fragment manager files this dialog under.
    super.showDialog(fm, "GetCoinsDialog");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(DialogFragment.STYLE_NO_TITLE, 0);
  }

  // creates and returns the view for the fragment
  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(LayoutIds.getCoinsDialog, container);

    ListView options = (ListView) v.findViewById(ViewIds.coinsList);
    // Order matters: position 0 is the video row, and positions 1 to 3 are the coin amounts that
    // getView maps to prices.
    ArrayList<String> items = new ArrayList<>();
    items.add("Watch a video");
    items.add("1000");
    items.add("3000");
    items.add("10000");
    options.setAdapter(new CoinsAdapter(getActivity(), LayoutIds.coinsVideoRow, items));
    options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (listener != null) {
          listener.onItemSelected(i);
        }
          // The dialog closes on every row tap, whether or not a listener is set.
          dismiss();
        }
      });

      // logic for closing dialog
      LinearLayout backLay = (LinearLayout) v.findViewById(ViewIds.backLayout);
      backLay.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          dismiss();
        }
      });

      // A transparent window background lets only the inflated layout's own shape show.
      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    return v;
  }

  public CoinsDialog(Context context) {
    this.context = context;
  }

    private class CoinsAdapter extends ArrayAdapter<String> {

      private final Context context;
      private final ArrayList<String> itemsArrayList;

      int layoutResId;

      public CoinsAdapter(Context context, int layoutResId, ArrayList<String> itemsArrayList) {
        super(context, layoutResId, itemsArrayList);
        this.context = context;
        this.itemsArrayList = itemsArrayList;
        this.layoutResId = layoutResId;
      }

      @Override
      public String getItem(int position) {
        return itemsArrayList.get(position);
      }

      @Override
      public int getCount() {
        return itemsArrayList.size();
      }

      @Override
      public long getItemId(int i) {
        return super.getItemId(i);
      }

      @Override
      public View getView(int rowPosition, View convertView, ViewGroup parent) {

        String name = itemsArrayList.get(rowPosition);
        // The cast requires that the adapter's context be an Activity; onCreateView passes
        // getActivity().
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View rowView;
        // Only position 0 gets the video layout; each other position gets the purchase layout.
        if (rowPosition < 1) {
          // convertView is not reused, so each call inflates a fresh row.
          rowView = inflater.inflate(LayoutIds.coinsVideoRow, parent, false);
          TextView title = (TextView) rowView.findViewById(ViewIds.videoRowTitle);
          title.setText(name);
        } else {
          rowView = inflater.inflate(LayoutIds.coinsPurchaseRow, parent, false);

          TextView purchase = (TextView) rowView.findViewById(ViewIds.purchasePriceText);
          // Labels are matched by exact text: "1000" gives "$0.99", "3000" gives "$1.99" and
          // "10000" gives "$3.99". Any other label leaves the layout's price text unchanged.
          if (name.equals("1000")) {
            purchase.setText("Purchase for $0.99");
          } else if (name.equals("3000")) {
            purchase.setText("Purchase for $1.99");
          } else if (name.equals("10000")) {
            purchase.setText("Purchase for $3.99");
          }

          TextView amount = (TextView) rowView.findViewById(ViewIds.coinsAmountText);
          // ".0" is appended to the label, so "3000" shows as "3000.0".
          amount.setText(name + ".0");
        }
        return rowView;
      }
    }

    public void setmCallback(Listener listener) {
      this.listener = listener;
    }

    public interface Listener {
      void onItemSelected(int pos);
    }
}
