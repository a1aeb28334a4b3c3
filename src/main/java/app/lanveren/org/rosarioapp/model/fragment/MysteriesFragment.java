/*
 * Shows an overview page for one of four mystery groups and lets the user open that group's
 * detailed pages. newInstance stores color, index and a group title under "misterio", and onCreate
 * reads them back. onCreateView fills title, subtitle, body and image from the first of four
 * localized titles that equals the stored one, then wires an image button. Tapping the button
 * shows a popup menu; choosing its show_misterio item starts MisterioPartPagerActivity with the
 * same title as the "misterio" extra, so the title flows from the arguments to the next screen.
 */
package app.lanveren.org.rosarioapp.model.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.MisterioPartPagerActivity;
import app.lanveren.org.rosarioapp.R;

public class MysteriesFragment extends Fragment {

    /**
     * Holds -1 when the fragment has no arguments.
     */
    private int index;
    /**
     * Color.GRAY when the fragment has no arguments.
     */
    private int color;
    /**
     * Group title used both to choose the displayed content and as the extra passed to the next
     * activity.
     */
    private String misterio;

    /**
     * Public no-argument constructor the framework uses to re-create the fragment; state comes
     * back through the arguments bundle.
     */
    public MysteriesFragment(){

    }

    public static MysteriesFragment newInstance(int color, String misterio, int index) {
        MysteriesFragment misterioFragment = new MysteriesFragment();

        // Stored under "misterio", unlike the part fragments, which use "num_misterio". onCreate(Bundle)
        // in this class reads the same "misterio" key.
        Bundle args = new Bundle();
        args.putInt("color", color);
        args.putInt("index", index);
        args.putString("misterio", misterio);
        misterioFragment.setArguments(args);
        // The instance survives activity re-creation, so onCreateView runs again on the same
        // object with its fields intact.
        misterioFragment.setRetainInstance(true);

        return misterioFragment;
    }

    /**
     * Anchors a popup at the given view, inflates the menu resource into it and shows it. The
     * listener captures context and misterio, so a later click uses the values passed in here.
     */
    private void showPopupMenu(final Context context, View view, final String misterio){
        PopupMenu popup = new PopupMenu(context, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the show_misterio item starts the activity; any other item does nothing.
                if (item.getItemId() == R.id.show_misterio) {
                    Intent intent = new Intent(context, MisterioPartPagerActivity.class);
                    intent.putExtra("misterio", misterio);
                    // Launched through the fragment rather than the context, so the fragment must
                    // still be attached to its activity when the item is clicked.
                    MysteriesFragment.this.startActivity(intent);
                }

                // Returning true marks every click as handled, including items that match no
                // branch.
                return true;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_popup_viewpager_misterios, popup.getMenu());
        popup.show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declared final so the click listener below can read its context. attachToRoot is false
        // because the fragment manager attaches the view.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.activity_fragment_misterio, container, false);

        ImageView iwTema = (ImageView) rootView.findViewById(R.id.iwFragmentMisterio);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvFragmentTitleMisterio);
        TextView tvSubTitle = (TextView) rootView.findViewById(R.id.tvFragmentSubTitleMisterio);
        TextView tvContent = (TextView) rootView.findViewById(R.id.tvFragmentContentMisterio);
        ImageButton ibContent = (ImageButton) rootView.findViewById(R.id.bFragmentContent);
        LinearLayout contenedorFragment = (LinearLayout) rootView.findViewById(R.id.LlContenedorFragment);

        // Needs misterio to be non-null. Each of the four titles is compared by exact content with
        // its localized resource. If none matches, the layout's default text and image remain, and
        // the button still opens the menu with the unmatched title.
        if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_gozosos))){
            // The title view repeats the matched resource text parsed as HTML, so markup in the
            // string renders as styling.
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_gozosos)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.subTitleGozosos)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.content_gozosos)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.gozosos);
            iwTema.setImageDrawable(primerMisterio);

        }else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_luminosos))){
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_luminosos)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.subTitleLuminosos)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.content_luminosos)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.luminosos);
            iwTema.setImageDrawable(primerMisterio);

        }else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_dolorosos))){
            // Example: if misterio equals the title_dolorosos text, the first two tests fail and
            // this branch shows subTitleDolorosos, content_dolorosos and the dolorosos image.
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_dolorosos)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.subTitleDolorosos)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.content_dolorosos)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.dolorosos);
            iwTema.setImageDrawable(primerMisterio);

        }else if (misterio.equals(rootView.getContext().getResources().getString(R.string.titleGloriosos))){
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.titleGloriosos)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.subTitleGloriosos)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.content_gloriosos)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.gloriosos);
            iwTema.setImageDrawable(primerMisterio);

        }




        // Copies the field into a final local, so the anonymous listener captures the title as it
        // is when this view is built.
        final String key = misterio;

        ibContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // The view argument is the tapped button, so the popup appears anchored to it.
                    showPopupMenu(rootView.getContext(), view, key);

            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate precedes onCreateView in the lifecycle, so misterio is set before it is
        // compared there.
        super.onCreate(savedInstanceState);
        // A bundle without the key gives 0 for color and index, since getInt defaults to 0.
        color = (getArguments() != null) ? getArguments().getInt("color") : Color.GRAY;
        index = (getArguments() != null) ? getArguments().getInt("index") : -1;
        // The bundle must hold "misterio". getString yields null for a missing key, and the empty
        // default applies only when getArguments() returns null.
        misterio = (getArguments() != null) ? getArguments().getString("misterio") : "";
    }
}
