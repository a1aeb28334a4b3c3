/*
 * Backs a list of ThemeItem rows, each showing an image resource, a title and a subtitle, with one
 * optional highlighted row. getView inflates a row on first use or reuses a recycled one through
 * its ViewHolder tag. It then fills the three views from the constructor's array and applies the
 * selected or plain style.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.R;

public class ThemeAdapter extends ArrayAdapter<ThemeItem>
{
    // activity context
    private Context context;

    // table row layout
    int layoutResId;

    // selected item position
    private int selectedPosition = -1;

    private ThemeItem items[] = null;

    public ThemeAdapter(Context context, int layoutResId, ThemeItem[] items) {

        super(context, layoutResId, items);

        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    /**
     * Apply row styles on selection
     *
     * @param position
     * @param rowView
     */
    private void applyItemStyle(int position, View rowView, ViewHolder holder)
    {
        int textColor = Color.BLACK;

        // The selected row gets R.color.colorPrimary with white text. The else branch restores
        // listitem_background and black text, which a recycled row needs after it has been the
        // selected one.
        if (position == selectedPosition)
        {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));

            textColor = Color.WHITE;
        }
        else
        {
            // setBackground exists only from API 16 (Jelly Bean); older versions take the same
            // drawable through setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                rowView.setBackground(getContext().getResources().getDrawable(R.drawable.listitem_background));
            else
                rowView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listitem_background));

            textColor = Color.BLACK;
        }

        holder.title.setTextColor(textColor);
        holder.subtitle.setTextColor(textColor);
    }

    /**
     * Takes effect for each row the next time getView draws it; -1 clears the highlight.
     */
    public void setSelectedPosition(int pos){
        selectedPosition = pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        ViewHolder holder = null;

        // A new row is inflated without attaching it to parent, since the list does that itself.
        // Its ViewHolder is stored as the tag so that a reused row skips the findViewById lookups.
        if(row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();

            holder.image = (ImageView)row.findViewById(R.id.iwThemeBackground);
            holder.title = (TextView)row.findViewById(R.id.tvThemeTitulo);
            holder.subtitle = (TextView)row.findViewById(R.id.tvThemeSubTitulo);

            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        ThemeItem item = items[position];

        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getSubtitle());
        holder.image.setImageResource(item.getImageRes());

        applyItemStyle(position, row, holder);

        return row;
    }

    static class ViewHolder
    {
        // image icon
        ImageView image;

        // title
        TextView title;

        // subtitle
        TextView subtitle;
    }
}
