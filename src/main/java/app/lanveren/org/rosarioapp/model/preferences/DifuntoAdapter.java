/*
 * Backs an editable ListView whose items have a title and a subtitle. One row can be highlighted
 * by selectedIndex, and each real row has a delete button. When the list would be empty, one
 * placeholder item titled with the no_found_data string takes its place: it hides its delete
 * button, keeps its current styling, and the list selector turns transparent. addItem drops the
 * placeholder before adding the first real item. Deleting a row clears the selection in both the
 * adapter and DifuntoActivity and turns the floating action button back to its add state.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.DifuntoActivity;
import app.lanveren.org.rosarioapp.R;

import java.util.ArrayList;

public class DifuntoAdapter extends ArrayAdapter<DifuntoItem> {

    private Context context;
    private FloatingActionButton fab;
    private ListView listView;
    private DifuntoActivity activity;

    /**
     * -1 means no row is highlighted; DifuntoActivity sets it through setSelectedIndex.
     */
    private int selectedIndex = -1;
    /**
     * The same list is handed to the ArrayAdapter superclass, so edits made here change its count
     * and getItem once notifyDataSetChanged runs.
     */
    private ArrayList<DifuntoItem> items = null;

    int layoutRes;

    /**
     * Stored in each row view's tag so that reused views skip findViewById.
     */
    static class DifuntoRowHolder {

        TextView titleView;
        TextView subtitleView;
    }

    public DifuntoAdapter(Context context, int layoutId, ArrayList<DifuntoItem> items, FloatingActionButton fab, ListView listView, DifuntoActivity activity) {
        super(context, layoutId, items);
        this.context = context;
        this.layoutRes = layoutId;
        this.items = items;
        this.fab = fab;
        this.listView = listView;
        this.activity = activity;
    }

    /**
     * The highlighted row gets the primary colour background and white text; every other row gets
     * listitem_background and black text. Both branches set all three properties, so a reused view
     * never keeps a stale highlight.
     */
    private void updateRowStyle(int position, View rowView, DifuntoRowHolder rowViewHolder) {
        if (position == selectedIndex) {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
            rowViewHolder.titleView.setTextColor(Color.WHITE);
            rowViewHolder.subtitleView.setTextColor(Color.WHITE);
        } else {
            // View.setBackground exists only from API 16 (JELLY_BEAN); older versions need
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rowView.setBackground(getContext().getResources().getDrawable(R.drawable.listitem_background));
            } else {
                rowView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listitem_background));
            }
            rowViewHolder.titleView.setTextColor(Color.BLACK);
            rowViewHolder.subtitleView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Removes the item at the clicked position. For example, [A, B] minus A at 0 leaves [B].
     * Removing B then leaves an empty list, so the placeholder is inserted and the clicked row's
     * delete button hidden.
     */
    private void removeItem(int position, View rowView, DifuntoRowHolder rowViewHolder, ImageButton deleteImageButton) {
        items.remove(position);
        // Show a placeholder row once the list is empty
        if (items.size() == 0) {
            items.add(0, new DifuntoItem(context.getString(R.string.no_found_data), ""));
            deleteImageButton.setVisibility(View.GONE);
            listView.setSelector(R.drawable.preferences_theme_list_selector_transparent);
        }
        // The highlight is cleared because every item after the removed one shifts down by one
        // position.
        selectedIndex = -1;
        // Restyles the clicked row view as unhighlighted right away, before the list rebinds its
        // rows.
        updateRowStyle(position, rowView, rowViewHolder);
        updateFabState(true);
        notifyDataSetChanged();
        listView.setSelection(selectedIndex);
        // Keeps the activity's selected position at -1, in step with selectedIndex.
        activity.setSelectedPosition(-1);
    }

    /**
     * true puts the add icon and the bAdd string as the button's tag; false puts the edit icon and
     * the bSave string.
     */
    private void updateFabState(boolean use_add_icon) {
        if (use_add_icon) {
            System.out.println(context.getString(R.string.bAdd));
            fab.setTag(context.getString(R.string.bAdd));
            fab.setImageDrawable(context.getResources().getDrawable(R.drawable.addicon));
        } else {
            fab.setTag(context.getString(R.string.bSave));
            fab.setImageDrawable(context.getResources().getDrawable(android.R.drawable.ic_menu_edit));
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Appends a new item. If item 0 is the placeholder, it is removed first and the normal
     * selector comes back. getItem(0) needs at least one item; removeItem keeps one by inserting
     * the placeholder.
     */
    public final void addItem(String text, String sub) {
        if (getItem(0).getTitle().equals(context.getString(R.string.no_found_data))) {
            items.remove(0);
            listView.setSelector(R.drawable.preferences_theme_list_selector);
        }
        items.add(new DifuntoItem(text, sub));
        notifyDataSetChanged();
    }

    /**
     * Replaces in place, keeping the list size; position must be a valid index.
     */
    public final void replaceItem(String text, String sub, int position) {
        items.set(position, new DifuntoItem(text, sub));
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        DifuntoRowHolder rowViewHolder;
        if (rowView == null) {
            // The context is cast to Activity to get its inflater, so it must be an Activity.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            rowView = inflater.inflate(layoutRes, parent, false);

            rowViewHolder = new DifuntoRowHolder();
            rowViewHolder.titleView = (TextView) rowView.findViewById(R.id.tvTitleList);
            rowViewHolder.subtitleView = (TextView) rowView.findViewById(R.id.tvSubTitleList);

            rowView.setTag(rowViewHolder);
        } else {
            rowViewHolder = (DifuntoRowHolder) rowView.getTag();
        }
        DifuntoItem item = items.get(position);

        rowViewHolder.titleView.setText(item.getTitle());
        rowViewHolder.subtitleView.setText(item.getSubtitle());

        final View finalRowView = rowView;
        final DifuntoRowHolder finalRowViewHolder = rowViewHolder;
        // Looked up on every call rather than kept in the row holder.
        final ImageButton deleteImageButton = (ImageButton) rowView.findViewById(R.id.ibDelete_difunto);

        // The placeholder is recognised by its title alone, so a real item titled exactly with
        // no_found_data is treated as the placeholder.
        if (!context.getString(R.string.no_found_data).equals(item.getTitle())) {
            updateRowStyle(position, rowView, rowViewHolder);
            deleteImageButton.setVisibility(View.VISIBLE);
            // A new listener is set on each bind so it captures this call's position and row view.
            deleteImageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeItem(position, finalRowView, finalRowViewHolder, deleteImageButton);
                }

            });
        } else {
            deleteImageButton.setVisibility(View.GONE);
        }

        return rowView;
    }
}
