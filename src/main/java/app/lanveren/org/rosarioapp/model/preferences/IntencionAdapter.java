/*
 * Backs an editable ListView of one-line intention entries, highlighting the row at selectedIndex
 * and giving each real row a delete button. If a delete empties the list, an item whose text is
 * the no_found_data string is put back as a placeholder. The placeholder has no delete button,
 * keeps its current styling and gets a transparent list selector, until addItem removes it.
 * Deleting also resets the selection in the adapter and in IntencionActivity and puts the floating
 * action button back in its add state.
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

import app.lanveren.org.rosarioapp.IntencionActivity;
import app.lanveren.org.rosarioapp.R;

import java.util.ArrayList;

public class IntencionAdapter extends ArrayAdapter<IntencionItem> {

    private Context context;
    private FloatingActionButton fab;
    private ListView listView;
    private IntencionActivity activity;

    /**
     * -1 means nothing is highlighted; IntencionActivity sets it with setSelectedIndex.
     */
    private int selectedIndex = -1;
    /**
     * Shared with the ArrayAdapter superclass, which counts and returns items from this same list.
     */
    private ArrayList<IntencionItem> items = null;

    int layoutRes;

    /**
     * Kept in the row view's tag so a reused view needs no new lookup.
     */
    static class IntencionRowHolder {

        TextView titleView;
    }

    public IntencionAdapter(Context context, int layoutId, ArrayList<IntencionItem> items, FloatingActionButton fab, ListView listView, IntencionActivity activity) {
        super(context, layoutId, items);
        this.context = context;
        this.layoutRes = layoutId;
        this.items = items;
        this.fab = fab;
        this.listView = listView;
        this.activity = activity;
    }

    /**
     * A selected row gets the primary colour background and white text, any other row gets
     * listitem_background and black text, so a reused row is always fully reset.
     */
    private void updateRowStyle(int position, View rowView, IntencionRowHolder rowViewHolder) {
        if (position == selectedIndex) {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
            rowViewHolder.titleView.setTextColor(Color.WHITE);
        } else {
            // setBackground needs API 16 (JELLY_BEAN); before that, only setBackgroundDrawable
            // exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rowView.setBackground(getContext().getResources().getDrawable(R.drawable.listitem_background));
            } else {
                rowView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listitem_background));
            }
            rowViewHolder.titleView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Example: with ["x"], deleting position 0 empties the list, so the placeholder is added, the
     * delete button hidden and the selector made transparent.
     */
    private void removeItem(int position, View rowView, IntencionRowHolder rowViewHolder, ImageButton deleteImageButton) {
        items.remove(position);
        // Show a placeholder row once the list is empty
        if (items.size() == 0) {
            items.add(0, new IntencionItem(context.getString(R.string.no_found_data)));
            deleteImageButton.setVisibility(View.GONE);
            listView.setSelector(R.drawable.preferences_theme_list_selector_transparent);
        }
        // Later items have moved up one place, so any old highlight would point at the wrong row.
        selectedIndex = -1;
        // Restyles the clicked view now, before notifyDataSetChanged rebinds the rows.
        updateRowStyle(position, rowView, rowViewHolder);
        updateFabState(true);
        notifyDataSetChanged();
        listView.setSelection(selectedIndex);
        // Tells the activity that no position is selected, matching selectedIndex.
        activity.setPositionSelected(-1);
    }

    /**
     * true sets the add icon with the bAdd string as tag; false sets the edit icon with the bSave
     * string.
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
     * If the first item is the placeholder, it is removed and the normal selector restored before
     * the new text is appended. getItem(0) needs a non-empty list, which removeItem keeps by
     * inserting the placeholder.
     */
    public final void addItem(String text) {
        if (getItem(0).getText().equals(context.getString(R.string.no_found_data))) {
            items.remove(0);
            listView.setSelector(R.drawable.preferences_theme_list_selector);
        }
        items.add(new IntencionItem(text));
        notifyDataSetChanged();
    }

    /**
     * Overwrites the entry at position without changing the size; position must already exist.
     */
    public final void replaceItem(String text, int position) {
        items.set(position, new IntencionItem(text));
        notifyDataSetChanged();
    }

    /**
     * context must be an Activity: it is cast for the inflater.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        IntencionRowHolder rowViewHolder;
        if (rowView == null) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            rowView = inflater.inflate(layoutRes, parent, false);

            rowViewHolder = new IntencionRowHolder();
            rowViewHolder.titleView = (TextView) rowView.findViewById(R.id.tvTitleList_inte);

            rowView.setTag(rowViewHolder);
        } else {
            rowViewHolder = (IntencionRowHolder) rowView.getTag();
        }
        IntencionItem item = items.get(position);

        rowViewHolder.titleView.setText(item.getText());

        final View finalRowView = rowView;
        final IntencionRowHolder finalRowViewHolder = rowViewHolder;
        // Fetched on each call, because the holder keeps only the title view.
        final ImageButton deleteImageButton = (ImageButton) rowView.findViewById(R.id.ibDelete_inte);

        // Any entry whose text equals the no_found_data string counts as the placeholder, even one
        // the user typed.
        if (!context.getString(R.string.no_found_data).equals(item.getText())) {
            updateRowStyle(position, rowView, rowViewHolder);
            deleteImageButton.setVisibility(View.VISIBLE);
            // Rebound on every getView so the listener removes the position this view currently
            // shows.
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
