/*
 * Fills a detail view for one numbered mystery: title, subtitle, body text and image, chosen by
 * comparing a title string with five localized resource titles. newInstance packs color, index and
 * title into the arguments bundle, and onCreate copies them into fields. onCreateView, which the
 * framework calls after onCreate, inflates the shared part layout and fills it from the first
 * matching branch. Subtitle, body and image all come from the glor resources, so the same title
 * gives different content here than in the other part fragments.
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

public class GloriososPartFragment extends Fragment {

    /**
     * Set to -1 when there are no arguments. It is 0 when the bundle lacks the key, because getInt
     * returns 0 for a missing key.
     */
    private int index;
    /**
     * Color.GRAY without arguments. A bundle without the key gives 0, which as a color int is
     * fully transparent.
     */
    private int color;
    /**
     * Selects the branch in onCreateView. It is compared with resource text, not a fixed constant,
     * so the caller must pass the localized title.
     */
    private String misterio;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so all state
     * travels in the arguments bundle.
     */
    public GloriososPartFragment(){

    }

    /**
     * Returns a fragment with its arguments set but not attached; nothing shows until a
     * FragmentManager adds it.
     */
    public static GloriososPartFragment newInstance(int color, String misterio, int index) {
        GloriososPartFragment misterioFragment = new GloriososPartFragment();

        // These keys must match the ones read back in onCreate(Bundle). This class reads "num_misterio",
        // not "misterio".
        Bundle args = new Bundle();
        args.putInt("color", color);
        args.putInt("index", index);
        args.putString("num_misterio", misterio);
        misterioFragment.setArguments(args);
        // A retained fragment stays the same object across an activity configuration change.
        // onCreate is not rerun, so the fields keep their values while onCreateView builds a fresh
        // view.
        misterioFragment.setRetainInstance(true);

        return misterioFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container;
        // container only supplies layout parameters.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.activity_fragment_part_misterio, container, false);

        ImageView iwTema = (ImageView) rootView.findViewById(R.id.iwFragmentPartMisterio);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvFragmentPartTitleMisterio);
        TextView tvSubTitle = (TextView) rootView.findViewById(R.id.tvFragmentPartSubTitleMisterio);
        TextView tvContent = (TextView) rootView.findViewById(R.id.tvFragmentPartContentMisterio);

        // Needs misterio to be non-null, set by onCreate(Bundle) before this runs. The match is exact and
        // case-sensitive against the localized resource text. Only the first matching branch fills
        // the views, and with no match they keep the layout's defaults.
        if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_primer_misterio))){
            // The title view shows the matched text again, parsed as HTML so markup inside the
            // resource string renders as styling.
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_primer_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_glor1)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_glor1_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.glor01);
            iwTema.setImageDrawable(primerMisterio);

        }

        else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_segundo_misterio))){
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_segundo_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_glor2)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_glor2_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.glor02);
            iwTema.setImageDrawable(primerMisterio);

        }

        else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_tercer_misterio))){
            // Example: if misterio equals the text of title_tercer_misterio, the first two
            // comparisons fail. This branch then sets subtitle title_glor3, body
            // title_glor3_content and image glor03.
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_tercer_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_glor3)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_glor3_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.glor03);
            iwTema.setImageDrawable(primerMisterio);

        }

        else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_cuarto_misterio))){
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_cuarto_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_glor4)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_glor4_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.glor04);
            iwTema.setImageDrawable(primerMisterio);

        }

        else if (misterio.equals(rootView.getContext().getResources().getString(R.string.title_quinto_misterio))){
            tvTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_quinto_misterio)));
            tvSubTitle.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_glor5)));
            tvContent.setText(Html.fromHtml(rootView.getContext().getResources().getString(R.string.title_glor5_content)));
            Drawable primerMisterio = rootView.getContext().getResources().getDrawable(R.drawable.glor05);
            iwTema.setImageDrawable(primerMisterio);

        }




        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onCreateView in the fragment lifecycle, which is why the title read
        // below is ready when the view is built.
        super.onCreate(savedInstanceState);
        // When getArguments() returns null, the fields fall back to gray, -1 and an empty title.
        color = (getArguments() != null) ? getArguments().getInt("color") : Color.GRAY;
        index = (getArguments() != null) ? getArguments().getInt("index") : -1;
        // The bundle must hold "num_misterio". getString yields null for a missing key, and the
        // empty default applies only when getArguments() returns null.
        misterio = (getArguments() != null) ? getArguments().getString("num_misterio") : "";
    }
}
