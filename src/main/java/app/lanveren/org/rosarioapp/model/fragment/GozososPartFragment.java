/*
 * Builds the detail screen for one numbered mystery from a title string. It compares the string
 * with five localized titles and, on the first match, puts that title, a subtitle, body text and
 * an image into the shared part layout. The factory stores color, index and title in the arguments
 * bundle, onCreate reads them back into fields, and onCreateView uses the title once the view is
 * inflated. All content resources in the branches belong to the goz set, which sets this class
 * apart from the other part fragments sharing the same layout and view ids.
 */
package app.lanveren.org.rosarioapp.model.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.R;

public class GozososPartFragment extends Fragment {

    /**
     * Becomes -1 without arguments, or 0 if the bundle exists but has no such key.
     */
    private int index;
    /**
     * Falls back to Color.GRAY only when the whole bundle is missing; a missing key gives 0.
     */
    private int color;
    /**
     * Compared by content with localized resource strings in onCreateView; a null value here would
     * throw there.
     */
    private String misterio;

    /**
     * Android rebuilds fragments with a public no-argument constructor when restoring state, and
     * only the arguments bundle comes back with them.
     */
    public GozososPartFragment(){

    }

    /**
     * Creates and configures the fragment but does not attach it; callers hand the result to a
     * FragmentManager.
     */
    public static GozososPartFragment newInstance(int color, String misterio, int index) {
        GozososPartFragment misterioFragment = new GozososPartFragment();

        // Keys must match those read in onCreate(Bundle). Here the title goes under "num_misterio".
        Bundle args = new Bundle();
        args.putInt("color", color);
        args.putInt("index", index);
        args.putString("num_misterio", misterio);
        misterioFragment.setArguments(args);
        // With setRetainInstance(true) the object outlives activity re-creation, so its fields
        // persist and only onCreateView is repeated.
        misterioFragment.setRetainInstance(true);

        return misterioFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager does the attach after this
        // method returns.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.activity_fragment_part_misterio, container, false);

        ImageView iwTema = (ImageView) rootView.findViewById(R.id.iwFragmentPartMisterio);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvFragmentPartTitleMisterio);
        TextView tvSubTitle = (TextView) rootView.findViewById(R.id.tvFragmentPartSubTitleMisterio);
        TextView tvContent = (TextView) rootView.findViewById(R.id.tvFragmentPartContentMisterio);

        // Relies on onCreate(Bundle) having set misterio to a non-null value first. Matching is exact
        // against the localized resource text, so a title from another locale fails. With no
        // match, the views keep the layout's defaults.
        if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_primer_misterio))){
            // Html.fromHtml turns tags in the resource string into styled spans before display.
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_primer_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_goz1)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_goz1_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.goz01);
            iwTema.setImageDrawable(primerMisterio);

        }

        else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_segundo_misterio))){
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_segundo_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_goz2)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_goz2_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.goz02);
            iwTema.setImageDrawable(primerMisterio);

        }

        else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_tercer_misterio))){
            // Example: a misterio equal to the title_tercer_misterio text skips the first two
            // branches and shows title_goz3, title_goz3_content and the goz03 image.
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_tercer_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_goz3)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_goz3_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.goz03);
            iwTema.setImageDrawable(primerMisterio);

        }

        else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_cuarto_misterio))){
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_cuarto_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_goz4)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_goz4_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.goz04);
            iwTema.setImageDrawable(primerMisterio);

        }

        else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_quinto_misterio))){
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_quinto_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_goz5)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_goz5_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.goz05);
            iwTema.setImageDrawable(primerMisterio);

        }




        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments read below were set by newInstance. Because this runs before onCreateView,
        // the title is ready when the view is filled.
        super.onCreate(savedInstanceState);
        // If getArguments() returns null, the fields fall back to gray, -1 and an empty title.
        color = (getArguments() != null) ? getArguments().getInt("color") : Color.GRAY;
        index = (getArguments() != null) ? getArguments().getInt("index") : -1;
        // The bundle must hold "num_misterio". A missing key makes getString return null, and the
        // empty default covers only a null getArguments().
        misterio = (getArguments() != null) ? getArguments().getString("num_misterio") : "";
    }
}
