/*
 * Represents one bead of the rosary counter as an image button whose prayers, images and decade
 * labels are chosen from its position and an offset. The constructor stores both. initView then
 * sizes the view and hides it, and works out the pair of bead images from the counter-theme
 * preference. For offset 0 or 4 it also fills the PrayerList with that bead's prayers and picks
 * the mystery number and image. With offset 4, four extra opening beads come before the first
 * mystery, so every decade boundary shifts by four; the public getters and setters expose the
 * prayer rows and a cursor into them, which getTextToSpeechCounter reads.
 */
package app.lanveren.org.rosarioapp.model.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.misterio.MysteryDetails;
import app.lanveren.org.rosarioapp.model.preferences.DrawableResolver;
import app.lanveren.org.rosarioapp.model.scroll.ButtonBackgrounds;

public class RosaryButton extends ImageButton {

    /**
     * Holds the prayer rows and the cursor into them that the getters and setters below read and
     * move; it is built from the mystery name.
     */
    private PrayerList prayerList;

    /**
     * Sets up a transition from the base bead image to the alternate one computed by updateImages;
     * both ids are 0 until updateImages runs, which the constructor does.
     */
    public final void applyTempImages() {
        ButtonBackgrounds.setButtonTransition(getContext(), this, this.idResourceImageTempOne, this.idResourceImageTempTwo);
    }

    /**
     * Shows the alternate image directly, with no transition.
     */
    public final void applyTempImage() {
        ButtonBackgrounds.setButtonBackground(getContext(), this, this.idResourceImageTempTwo);
    }

    /**
     * position is the bead's index in the string; offset selects the layout: 0 for the plain
     * counter, 4 when four opening beads precede the first mystery, so the first mystery bead sits
     * at offset + 1, that is 1 or 5.
     */
    private int position, offset;
    /**
     * Place of the bead within its decade, 1 to 10 (10 being the closing bead that loads the
     * jaculatorias); it stays 0 for beads outside a decade, except that in offset 4 mode the three
     * opening beads get 1 to 3.
     */
    private int position_ave_maria = 0;
    private String[][] dataCounter = null;
    private int recorridoCounter = 0;
    /**
     * Decade label such as "2M ", set by updateMysteryNumber; it stays empty outside the ten beads
     * of a decade.
     */
    private String numero_misterio = "";
    /**
     * Base and alternate background ids, both filled by updateImages.
     */
    private int idResourceImageTempOne = 0, idResourceImageTempTwo = 0;
    /**
     * Image of the mystery whose decade holds this bead; 0 outside a decade.
     */
    private int idResourceImageMisterio = 0;


    public RosaryButton(Context context, String mysteryName, int position, int offset) {
        // Only the view's own context carries the saved language; PrayerList gets the context as
        // passed in.
        super(LocaleManager.attachSavedLanguage(context));

        this.prayerList = new PrayerList(context, mysteryName);
        this.position = position;
        this.offset = offset;
        // Must run after the fields are set, since it reads position, offset and the prayer list.
        initView();
    }

    /**
     * Enlarges a special bead to 50sdp normally, 30sdp on xlarge screens and 40sdp on large ones,
     * then sets its image. It writes into the existing layout params, so setupLayout must have run
     * first, or getLayoutParams returns null.
     */
    private void applyImage(int resourceId) {
        getLayoutParams().width = (int) getResources().getDimension(R.dimen._50sdp);
        getLayoutParams().height = (int) getResources().getDimension(R.dimen._50sdp);

        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            getLayoutParams().width = (int) getResources().getDimension(R.dimen._30sdp);
            getLayoutParams().height = (int) getResources().getDimension(R.dimen._30sdp);
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            getLayoutParams().width = (int) getResources().getDimension(R.dimen._40sdp);
            getLayoutParams().height = (int) getResources().getDimension(R.dimen._40sdp);
        }

        setBackgroundDrawable(getResources().getDrawable(resourceId));
    }

    private void initView() {
        setupLayout();
        updateImages();

        // Only offsets 0 and 4 load any prayers; with any other offset no prayers are loaded here
        // and the bead keeps its default image.
        switch (offset) {
            case 0:
                applyCounterMode();
                return;
            case 4:
                applyAntRosarioMode();
                return;
            default:
                return;
        }
    }

    private void setupLayout() {
        // Every bead starts as the small pearl at 30sdp (20sdp on xlarge, 25sdp on large);
        // applyImage later swaps in a larger size and image for the cross, the mystery beads and
        // the medal.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.perla1peq));
        int width = (int) getResources().getDimension(R.dimen._30sdp);
        int height = (int) getResources().getDimension(R.dimen._30sdp);

        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            width = (int) getResources().getDimension(R.dimen._20sdp);
            height = (int) getResources().getDimension(R.dimen._20sdp);
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            width = (int) getResources().getDimension(R.dimen._25sdp);
            height = (int) getResources().getDimension(R.dimen._25sdp);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setVisibility(View.GONE);
    }

    /**
     * Maps the bead to its decade using offset: the first decade spans offset+2 to offset+11 and
     * each later one starts 11 further on. For example, with offset 4 and position 20 the range 17
     * to 26 matches, giving label "2M " and mystery 2's image. Mystery beads themselves (offset+1,
     * +12, ...) and all other positions fall outside every range and return with label and image
     * unchanged.
     */
    private void updateMysteryNumber() {
        MysteryDetails details = new MysteryDetails(getContext(), this.prayerList.getMystery());
        // A matching branch replaces these details with its own load; on the return path the image
        // from this load is never read.
        details.load(this.position);
        if (this.position >= this.offset + 2 && this.position <= this.offset + 11) {
            this.numero_misterio = "1M ";
            details.load(1);
        } else if (this.position >= this.offset + 13 && this.position <= this.offset + 22) {
            this.numero_misterio = "2M ";
            details.load(2);
        } else if (this.position >= this.offset + 24 && this.position <= this.offset + 33) {
            this.numero_misterio = "3M ";
            details.load(3);
        } else if (this.position >= this.offset + 35 && this.position <= this.offset + 44) {
            this.numero_misterio = "4M ";
            details.load(4);
        } else if (this.position < this.offset + 46 || this.position > this.offset + 55) {
            return;
        } else {
            this.numero_misterio = "5M ";
            details.load(5);
        }
        this.idResourceImageMisterio = details.getImageRes();
    }

    /**
     * The case labels here assume offset 0: cross at 0, a mystery bead every 11 from 1, nine Ave
     * Maria beads counted 1 to 9, a tenth bead loading the jaculatorias, and the medal at 56.
     * Positions without a case load nothing.
     */
    private void applyCounterMode() {
        int imageResource = 0;
        switch (this.position) {
            case 0:
                this.prayerList.loadPreferencePrayers();
                imageResource = R.drawable.cruz1;
                break;
            case 1:
            case 12:
            case 23:
            case 34:
            case 45:
                this.prayerList.loadMystery(getPositionMisterio());
                imageResource = R.drawable.perla1;
                break;
            case 2:
            case 13:
            case 24:
            case 35:
            case 46:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 1;
                break;
            case 3:
            case 14:
            case 25:
            case 36:
            case 47:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 2;
                break;
            case 4:
            case 15:
            case 26:
            case 37:
            case 48:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 3;
                break;
            case 5:
            case 16:
            case 27:
            case 38:
            case 49:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 4;
                break;
            case 6:
            case 17:
            case 28:
            case 39:
            case 50:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 5;
                break;
            case 7:
            case 18:
            case 29:
            case 40:
            case 51:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 6;
                break;
            case 8:
            case 19:
            case 30:
            case 41:
            case 52:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 7;
                break;
            case 9:
            case 20:
            case 31:
            case 42:
            case 53:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 8;
                break;
            case 10:
            case 21:
            case 32:
            case 43:
            case 54:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 9;
                break;
            case 11:
            case 22:
            case 33:
            case 44:
            case 55:
                this.prayerList.loadJaculatorias();
                this.position_ave_maria = 10;
                break;
            case 56:
                prayerList.loadMarianPrayers();
                imageResource = R.drawable.milagrosa1;
                break;
        }
        // Only the cross, mystery and medal beads get an image here; decade beads keep the small
        // pearl set by setupLayout.
        if (imageResource != 0) applyImage(imageResource);
        updateMysteryNumber();
    }

    /**
     * Gives the mystery number 1 to 5 for a mystery bead, starting at offset + 1 and stepping by
     * 11, and 0 for any other position. With offset 4, position 27 gives 3.
     */
    private int getPositionMisterio() {
        if (this.position == this.offset + 1) {
            return 1;
        }
        if (this.position == this.offset + 12) {
            return 2;
        }
        if (this.position == this.offset + 23) {
            return 3;
        }
        if (this.position == this.offset + 34) {
            return 4;
        }
        return this.position == this.offset + 45 ? 5 : 0;
    }


    /**
     * Mode for offset 4: cross at 0, Our Father at 1, three opening beads at 2 to 4, then the same
     * decade pattern as counter mode shifted by four, ending with the medal at 60.
     */
    private void applyAntRosarioMode() {
        //cargando el array de nombre del array de ant_rosario
        String ant_rosario = prayerList.readString(prayerList.getPreferences(), "pref_key_ant_rosario");
        switch (this.position) {
            case 0:
                this.prayerList.loadPreferencePrayers();
                applyImage(R.drawable.cruz1);
                break;
            case 1:
                this.prayerList.loadPadreNuestro();
                break;
            case 2:
                this.position_ave_maria = 1;
                // Positions 2 to 4 compare the preference with two string resources. The first
                // value loads Ave Maria variants 2 and 3, then Ave Maria with Gloria; the second
                // loads Angelus sets 1 to 3. If neither matches, nothing is loaded, but
                // position_ave_maria is still set.
                if (ant_rosario.equals(this.getContext().getResources().getString(R.string.array_ant_rosario_one))) {
                    this.prayerList.loadAveMariaVariant(2);
                } else if (ant_rosario.equals(this.getContext().getResources().getString(R.string.array_ant_rosario_two))) {
                    this.prayerList.loadAngelusSet(1);
                }
                break;
            case 3:
                this.position_ave_maria = 2;
                if (ant_rosario.equals(this.getContext().getResources().getString(R.string.array_ant_rosario_one))) {
                    this.prayerList.loadAveMariaVariant(3);
                } else if (ant_rosario.equals(this.getContext().getResources().getString(R.string.array_ant_rosario_two))) {
                    this.prayerList.loadAngelusSet(2);
                }
                break;
            case 4:
                this.position_ave_maria = 3;
                if (ant_rosario.equals(this.getContext().getResources().getString(R.string.array_ant_rosario_one))) {
                    this.prayerList.loadAveMariaGloria();
                } else if (ant_rosario.equals(this.getContext().getResources().getString(R.string.array_ant_rosario_two))) {
                    this.prayerList.loadAngelusSet(3);
                }
                break;
            case 5:
            case 16:
            case 27:
            case 38:
            case 49:
                this.prayerList.loadMystery(getPositionMisterio());
                applyImage(R.drawable.perla1);
                break;
            case 6:
            case 17:
            case 28:
            case 39:
            case 50:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 1;
                break;
            case 7:
            case 18:
            case 29:
            case 40:
            case 51:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 2;
                break;
            case 8:
            case 19:
            case 30:
            case 41:
            case 52:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 3;
                break;
            case 9:
            case 20:
            case 31:
            case 42:
            case 53:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 4;
                break;
            case 10:
            case 21:
            case 32:
            case 43:
            case 54:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 5;
                break;
            case 11:
            case 22:
            case 33:
            case 44:
            case 55:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 6;
                break;
            case 12:
            case 23:
            case 34:
            case 45:
            case 56:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 7;
                break;
            case 13:
            case 24:
            case 35:
            case 46:
            case 57:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 8;
                break;
            case 14:
            case 25:
            case 36:
            case 47:
            case 58:
                this.prayerList.loadAveMaria();
                this.position_ave_maria = 9;
                break;
            case 15:
            case 26:
            case 37:
            case 48:
            case 59:
                this.prayerList.loadJaculatorias();
                this.position_ave_maria = 10;
                break;
            case 60:
                prayerList.loadMarianPrayers();
                applyImage(R.drawable.milagrosa1);
                break;
        }
        // Positions 2 to 4 keep an empty label, since they lie before offset + 2.
        this.updateMysteryNumber();
    }

    /**
     * Recomputes the two background ids only; the background itself changes when applyTempImages
     * or applyTempImage is called. The theme integer from preferences picks the themed bead
     * drawables.
     */
    public final void updateImages() {
        int smallBeadResourceId = 0;
        int theme = prayerList.readInt(prayerList.getPreferences(), "pref_theme_counter_background");

        // The cross is matched at position 0 directly rather than through offset, since both modes
        // start with it.
        if (position == 0) {
            idResourceImageTempOne = R.drawable.cruz1;
            smallBeadResourceId = R.drawable.cruz2;
        } else if (position == offset + 1 || position == offset + 12 || position == offset + 23 ||
                position == offset + 34 || position == offset + 45) {
            idResourceImageTempOne = R.drawable.perla1;
            smallBeadResourceId = DrawableResolver.getBeadDrawable(getContext(), theme);
        } else if (position == offset + 56) {
            idResourceImageTempOne = R.drawable.milagrosa1;
            smallBeadResourceId = R.drawable.milagrosa2;
        } else {
            idResourceImageTempOne = R.drawable.perla1peq;
            smallBeadResourceId = DrawableResolver.getSmallBeadDrawable(getContext(), theme);
        }
        idResourceImageTempTwo = smallBeadResourceId;

    }

    public String[][] getDataCounter() {
        return this.prayerList.getPrayers();
    }

    public int getIdResourceImageMisterio() {
        return this.idResourceImageMisterio;
    }

    public int getIdResourceImageTempOne() {
        return this.idResourceImageTempOne;
    }

    public int getIdResourceImageTempTwo() {
        return this.idResourceImageTempTwo;
    }

    public String getNumero_misterio() {
        return this.numero_misterio;
    }

    public int getPosition() {
        return this.position;
    }

    public int getPosition_ave_maria() {
        return this.position_ave_maria;
    }

    /**
     * Cursor into the rows of getDataCounter, kept by PrayerList.
     */
    public int getRecorridoDataCounter() {
        return this.prayerList.getPosition();
    }

    public void setRecorridoDataCounter(int newPosition) {
        this.prayerList.setPosition(newPosition);
    }

    /**
     * Returns plain text for the row under the cursor: column 2 alone, or columns 0, 1 and 2
     * joined on mystery beads, with the markup removed by Html.fromHtml. The cursor must index an
     * existing row with at least three columns, or the array access throws.
     */
    public final String getTextToSpeechCounter() {
        String value = getDataCounter()[getRecorridoDataCounter()][2];
        if (position == offset + 1 || position == offset + 12 || position == offset + 23 ||
                position == offset + 34 || position == offset + 45) {
            value = getDataCounter()[getRecorridoDataCounter()][0]
                    + getDataCounter()[getRecorridoDataCounter()][1]
                    + getDataCounter()[getRecorridoDataCounter()][2];
        }
        return new SpannableStringBuilder(Html.fromHtml(value)).toString();
    }
}
