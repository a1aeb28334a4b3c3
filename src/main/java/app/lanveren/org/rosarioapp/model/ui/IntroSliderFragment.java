/*
 * Shows a five-slide usage guide as a borderless, non-cancelable dialog. A ViewPager pages through
 * the slide layouts, and the page listener rebuilds the dot indicator and swaps the button labels
 * on each page change. Skip, or Next on the last slide, stores pref_key_guide_generate_rosario as
 * true and dismisses the dialog. Once the activity exists, the window is resized to 95% of the
 * screen.
 */
package app.lanveren.org.rosarioapp.model.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;

public class IntroSliderFragment extends DialogFragment {
    private ViewPager viewPager;

    private LinearLayout dotsLayout;
    private TextView[] dotViews;
    /**
     * Its length sets the page count, the number of dots and the last-page index, so the adapter
     * and the listener both depend on it.
     */
    private int[] slideLayouts;

    private Button skipButton;
    private Button nextButton;
    private View rootView;

    private AnimationDrawable slideAnimation = null;


    private SlidePagerAdapter slideAdapter;

    private PreferencesManager preferences;

    //  viewpager change listener
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            // changing the next button text 'NEXT' / 'GOT IT'

            if (position == slideLayouts.length - 1) {
                // last page: hide the skip button
                nextButton.setText(getResources().getString(R.string.bEntendido));
                skipButton.setVisibility(View.GONE);
            } else {
                // still pages are left
                nextButton.setText(getResources().getString(R.string.bSiguiente));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The dot row is rebuilt from scratch on every page change. All the dots take
     * inactiveDots[currentPage], and then the current dot takes activeDots[currentPage], so both
     * color arrays need at least one entry per slide; for example, page 2 colors every dot with
     * inactiveDots[2] and dot 2 with activeDots[2].
     */
    private void updateDots(int currentPage) {

        dotViews = new TextView[slideLayouts.length];

        int[] activeDots = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveDots = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(getContext());
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            dotViews[i].setTextColor(inactiveDots[currentPage]);
            dotsLayout.addView(dotViews[i]);
        }

        // This guard keeps an empty slide list from indexing dotViews[0].
        if (dotViews.length > 0)
            dotViews[currentPage].setTextColor(activeDots[currentPage]);

    }

    private int getTargetPage(int offset) {
        // With five slides, from page 4 an offset of 1 gives 5, which is not below the length, so
        // the Next handler finishes the guide instead of paging.
        return viewPager.getCurrentItem() + offset;
    }

    public class SlidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        private void loadSlideImage(final ImageView imageView, final int drawable) {

            // Posting defers setting the background until the view's message queue runs, after the
            // inflated view has been added to the container. The cast requires the drawable to be
            // an AnimationDrawable.
            imageView.post(new Runnable() {

                @Override
                public void run() {
                    imageView.setBackgroundResource(drawable);

                    ((AnimationDrawable) imageView.getBackground()).start();

                }
            });
        }

        public SlidePagerAdapter() {
            //Vacio
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);
            ImageView slideImage = (ImageView) view.findViewById(R.id.iwImagen);

            // Positions 0 to 4 each get their own animation; any other position would show the
            // layout without one.
            if (position == 0) {
                loadSlideImage(slideImage, R.drawable.touch_cruzorbtnnext);
            } else if (position == 1) {
                loadSlideImage(slideImage, R.drawable.touch_btnspeak);
            } else if (position == 2) {
                loadSlideImage(slideImage, R.drawable.touch_btnnextandcounter);
            } else if (position == 3) {
                loadSlideImage(slideImage, R.drawable.touch_long_preview);
            } else if (position == 4) {
                loadSlideImage(slideImage, R.drawable.touch_long_prayer);
            }

            // The view is added to the container and returned as its own key, which is why
            // isViewFromObject compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }
    }

    // Override onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_intro_slider_viewpager, container, false);

        // Request a window without a title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Make the background of the window completely transparent
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set Cancelable false
        getDialog().setCancelable(false);
        // Set it to false when called
        getDialog().setCanceledOnTouchOutside(false);
        // Locate notice layout
        getDialog().getWindow().setGravity(Gravity.TOP);

        // Accediendo a la info

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.layoutDots);
        skipButton = (Button) rootView.findViewById(R.id.btn_skip);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);

        slideLayouts = new int[]{
                R.layout.guide_rosario_slide1,
                R.layout.guide_rosario_slide2,
                R.layout.guide_rosario_slide3,
                R.layout.guide_rosario_slide4,
                R.layout.guide_rosario_slide5};

        // Make the first dots of the slider selected/click
        updateDots(0);

        // Set up the slide adapter
        slideAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(slideAdapter);
        viewPager.addOnPageChangeListener(pageListener);

        preferences = new PreferencesManager(getContext());

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping marks the guide as seen, just like finishing it through Next.
                preferences.writeBoolean(preferences.getPreferences(), "pref_key_guide_generate_rosario", true);
                dismiss();

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking for last page
                int nextPage = getTargetPage(1);
                if (nextPage < slideLayouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(nextPage);
                } else {
                    preferences.writeBoolean(preferences.getPreferences(), "pref_key_guide_generate_rosario", true);
                    dismiss();
                }
            }
        });

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Variable del tamaño

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        double width = metrics.widthPixels;
        double height = metrics.heightPixels;


        // This runs once the dialog exists; for example, a 1080x1920 screen gives a 1026x1824
        // window.
        getDialog().getWindow().setLayout((int) (width * 0.95), (int) (height * 0.95));
    }
}
