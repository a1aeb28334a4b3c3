/*
 * Shows an array of ThemeOption rows, each with an image taken from the option's id and its title,
 * and highlights at most one row, the one given to setSelectedPosition. getView inflates or reuses
 * a row, fills it from the array at that position, and then calls applyItemStyle, which picks the
 * highlighted or plain look.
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

public class SimpleThemeAdapter extends ArrayAdapter<ThemeOption>
{
    // activity context
    private Context context;

    // table row layout
    int layoutResId;

    // selected item position
    private int selectedPosition = -1;

    /**
     * The same array passed to the constructor; getView indexes it directly by position.
     */
    private ThemeOption items[] = null;

    public SimpleThemeAdapter(Context context, int layoutResId, ThemeOption[] items) {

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

        // Both branches set the background and text colour because rows are recycled: a view last
        // drawn as the selected row would otherwise keep its highlight at a new position.
        if (position == selectedPosition)
        {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));

            textColor = Color.WHITE;
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                rowView.setBackground(getContext().getResources().getDrawable(R.drawable.listitem_background));
            else
                rowView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listitem_background));

            textColor = Color.BLACK;
        }

        holder.title.setTextColor(textColor);
    }

    /**
     * Only stores the position, with -1 meaning none. Rows already on screen keep their old style
     * until getView runs again, for example after notifyDataSetChanged().
     */
    public void setSelectedPosition(int pos){
        selectedPosition = pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        ViewHolder holder = null;

        if(row == null)
        {
            // The constructor's context must be an Activity, or this cast throws
            // ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();

            holder.image = (ImageView)row.findViewById(R.id.iwTheme_bgct_Background);
            holder.title = (TextView)row.findViewById(R.id.tvTheme_bgct_Titulo);

            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        ThemeOption item = items[position];

        holder.title.setText(item.getTitle());
        holder.image.setImageResource(item.getId());

        applyItemStyle(position, row, holder);

        return row;
    }

    static class ViewHolder
    {
        // image icon
        ImageView image;

        // title
        TextView title;
    }
}
