/*
 * Shows the sort options as a list in a dialog and applies the one the user taps. onAttach
 * requires the host activity to implement SortDialogFragmentListener and creates the Sort helper.
 * onCreateDialog builds the list from Sort's menu with a check mark on the current choice, and
 * onShow wires the item clicks. A tap maps the row position to a ProductSortEnum, saves it,
 * notifies the activity and closes the dialog. Any failure goes to the activity's error dialog, so
 * the host must also be a ShopActivity.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.ProductSortEnum;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.baseui.NgemartAdapterCommon;

import java.util.List;

public class SortDialogFragment extends DialogFragment implements DialogInterface.OnShowListener
{
    public static SortDialogFragment newInstance() throws Exception
    {
        return new SortDialogFragment();
    }
    public interface SortDialogFragmentListener
    {
        void onSort(ProductSortEnum sortType);
    }

    ListView lvSort;
    AlertDialog alertDialog;
    /**
     * The host activity, cast in onAttach; also serves as the adapter context and the error
     * reporter.
     */
    SortDialogFragmentListener dialogListener;
    Sort sort;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // A host that does not implement the listener fails here with a message naming it.
            dialogListener = (SortDialogFragmentListener) activity;
            sort = new Sort(activity.getApplicationContext());
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement SortDialogFragmentListener");
        }
    }

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Relies on sort, which onAttach sets up before the fragment creates its dialog.
        View view = initComponent();

        alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        // Click handling is attached once the dialog is shown, through onShow below.
        alertDialog.setOnShowListener(this);
        setCancelable(true);

        return alertDialog;
    }

    View initComponent()
    {
        // Inflated without a parent, since the dialog provides the window for the view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sort, null);
        lvSort = (ListView) view.findViewById(R.id.lvSort);

        List<Sort.Menu> menuList = sort.getListOfMenu();

        // The activity, reached through the listener reference, is the adapter's context.
        NgemartAdapterCommon<Sort.Menu> adapter = new NgemartAdapterCommon<Sort.Menu>(
                (Context) dialogListener,
                R.layout.dialog_sort_item,
                menuList,
                new NgemartAdapterCommon.INgemartAdapterHandler<Sort.Menu>() {
                    @Override
                    public View onGetView(Sort.Menu item, View view) throws Exception {
                        initDetailComponent(view, item);
                        return view;
                    }

                    private void initDetailComponent(View view, Sort.Menu item) throws Exception {
                        ImageView imgSort = (ImageView) view.findViewById(R.id.imgSort);
                        imgSort.setImageResource(item.resource);

                        TextView tvSort = (TextView) view.findViewById(R.id.tvSort);
                        tvSort.setText(item.title);

                        ImageView chkSort = (ImageView) view.findViewById(R.id.chkSort);
                        // Only the entry that getListOfMenu marked as chosen shows the check mark.
                        if (item.choosed) {
                            chkSort.setVisibility(View.VISIBLE);
                        } else {
                            chkSort.setVisibility(View.GONE);
                        }
                    }
                }
        );

        lvSort.setAdapter(adapter);
        return view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Any exception here, including a position outside the enum range, is passed to
                // the activity's error dialog, and the sort dialog then stays open.
                try {
                    // Row positions map to enum ordinals, so the menu order must match
                    // ProductSortEnum's declaration order.
                    ProductSortEnum sortType = ProductSortEnum.values()[position];
                    // Saving clears the cached id lists before the listener is told of the new
                    // sort.
                    sort.setChosenSortType(sortType);
                    dialogListener.onSort(sortType);
                    alertDialog.dismiss();
                } catch (Exception e) {
                    ((ShopActivity)dialogListener).showErrorDialog(e);
                }
            }
        });
    }
}
