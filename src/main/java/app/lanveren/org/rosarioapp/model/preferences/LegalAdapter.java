/*
 * Shows legal entries in a RecyclerView as cards, each with a title on the item's own background
 * colour and a subtitle. createRowHolder inflates the row layout and bindRow fills it from the
 * items list by position. A holder's onClick forwards its adapter position and the clicked view to
 * a single static LegalItemClickListener.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.R;

import java.util.ArrayList;

public class LegalAdapter extends RecyclerView.Adapter {
    private ArrayList<LegalItem> items;
    /**
     * Static, so one listener is shared by every LegalAdapter and every LegalRowHolder.
     */
    private static LegalItemClickListener clickListener;
    private android.support.v7.app.AppCompatActivity activity;

    public LegalAdapter(ArrayList<LegalItem> items) {
        this.items = items;
        // Self-assignment: the activity stays unset
        this.activity = this.activity;
    }

    /**
     * Static nested class, so a holder has no link to an adapter instance; that is why it can
     * reach only the static listener.
     */
    public static class LegalRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;
        TextView titleView;
        TextView subtitleView;

        public LegalRowHolder(View itemView) {
            super(itemView);
            cardView = (CardView)itemView.findViewById(R.id.cvLegal);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            subtitleView = (TextView) itemView.findViewById(R.id.tvSubTitle);
        }

        /**
         * Passes getAdapterPosition() and the clicked view to the shared listener, which must already be set.
         */
        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    /**
     * Callback that receives the clicked row's adapter position and view.
     */
    public interface LegalItemClickListener {
        void onItemClick(int position, View v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LegalRowHolder rowViewHolder = (LegalRowHolder) holder;
        bindRow(rowViewHolder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Only the title view gets the item's colour as its background; the subtitle keeps the
     * layout's look.
     */
    public void bindRow(LegalRowHolder holder, int position) {
        holder.titleView.setText(items.get(position).getTitle());
        holder.titleView.setBackgroundColor(items.get(position).getColor());
        holder.subtitleView.setText(items.get(position).getSubtitle());
    }

    public LegalRowHolder createRowHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to the parent itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_dialog_applegal_row, parent, false);
        return new LegalRowHolder(rootView);
    }
}
