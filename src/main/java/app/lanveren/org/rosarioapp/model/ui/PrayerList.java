/*
 * Builds the rows of prayer text for one step of a rosary from string resources and from saved
 * preferences, and stores them in the shared prayers table, where each row holds a title, a
 * summary, the content and an optional fourth value. A caller runs one of the load methods and
 * then reads getPrayers; each loader builds a new table, so the last loader called wins. Loaders
 * that depend on preferences first count the rows they need, allocate the table, and then fill it
 * through a running index. The pending flag starts true and each loader clears it. Preference
 * reads come from the PreferencesManager superclass through getPreferences and its read helpers.
 */
package app.lanveren.org.rosarioapp.model.ui;

import android.content.Context;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.crypto.DesCipher;
import app.lanveren.org.rosarioapp.model.misterio.MysteryDetails;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;

import java.util.Locale;

/**
 * Extends PreferencesManager to get getPreferences and the readBoolean, readString and
 * readStringSet helpers used by every preference-driven loader.
 */
public class PrayerList extends PreferencesManager{

    // Each row holds: title, summary, content and an optional extra value
    protected String[][] prayers = null;
    /**
     * Used for all resource lookups and for the toast in loadPreferencePrayers.
     */
    private Context context;
    /**
     * Compared with the four mystery-set title strings in buildMysteryTitle and passed to
     * MysteryDetails in loadMystery.
     */
    private String mystery;
    /**
     * Only stored by setPosition and returned by getPosition; no loader in this class reads it.
     */
    protected int position = 0;
    /**
     * True until a loader runs; every loader sets it to false, and nothing here sets it back to
     * true.
     */
    protected boolean pending = true;

    /**
     * Picks the heading for row 0 of loadPreferencePrayers by matching mystery against the four
     * set titles in resources, using the med_init variant when pref_key_hab_med_init is on. If
     * mystery matches none of the four, the title stays empty.
     */
    private final String buildMysteryTitle(){
        String title = "";
        String medFinal = context.getResources().getString(R.string.title_med_final);
        boolean medInit = readBoolean(getPreferences(),"pref_key_hab_med_init");
        if(mystery.equals(this.context.getResources().getString(R.string.title_gozosos))){
            if(medInit){
                title = context.getResources().getString(R.string.title_goz_med_init);
            }else{
                title = context.getResources().getString(R.string.title_misterio_go);
            }
        }else if(mystery.equals(this.context.getResources().getString(R.string.title_luminosos))){
            if(medInit){
                title = context.getResources().getString(R.string.title_lum_med_init);
            }else{
                title = context.getResources().getString(R.string.title_misterio_lu);
            }
        }else if(mystery.equals(this.context.getResources().getString(R.string.title_dolorosos))){
            if(medInit){
                title = context.getResources().getString(R.string.title_dol_med_init);
            }else{
                title = context.getResources().getString(R.string.title_misterio_do);
            }
        }else if(mystery.equals(this.context.getResources().getString(R.string.titleGloriosos))){
            if(medInit){
                title = context.getResources().getString(R.string.title_glo_med_init);
            }else{
                title = context.getResources().getString(R.string.title_misterio_glo);
            }
        }
        // The title_med_final suffix is added only when the device language is Spanish and med
        // init is on. For example, a Spanish device with the gozosos set and med init on gets
        // title_goz_med_init followed by title_med_final.
        if(getLanguage().equals("spa")){
            if(medInit){
                title += medFinal;
            }
        }
        return title;
    }

    /**
     * Only stores its arguments and loads nothing, so prayers stays null and pending stays true
     * until a loader is called.
     */
    public PrayerList(Context context, String mystery){
        super(context);
        this.context = context;
        this.mystery = mystery;
    }

    /**
     * Lets MysteryDetails load the mystery at pos, then builds a single row. Column 1 holds the
     * mystery content instead of a summary, column 2 holds the Our Father text, and column 3 holds
     * the image resource id as a decimal string. This is the only loader that fills the fourth
     * column. It returns md so the caller can read its other details.
     */
    protected MysteryDetails loadMystery(int pos){
        MysteryDetails md = new MysteryDetails(this.context,mystery);
        md.load(pos);
        prayers = new String [1][4];
        prayers[0][0] = md.getTitle();
        prayers[0][1] = md.getContent();
        prayers[0][2] = context.getString(R.string.prayer_padre_nuestro_content);
        prayers[0][3] = String.valueOf(md.getImageRes());
        pending = false;
        return md;
    }

    /**
     * Returns the three-letter ISO language code of the default locale in lower case, such as
     * "spa" for Spanish. It is read on every call, so it follows locale changes.
     */
    public String getLanguage() {
        return Locale.getDefault().getISO3Language().toLowerCase();
    }

    protected void loadPreferencePrayers(){
        // Cleared when audio is on, the first audio option is selected, and either the deceased
        // list or the special intention list is activated. In that case a toast is shown, and both
        // of those rows are left out of the count and of the fill.
        boolean isWorkDifunst = true;
        if(readBoolean(getPreferences(),"pref_key_hab_audio_sp") && readString(getPreferences(),"pref_key_audio_selected").equals(context.getString(R.string.array_audio_selected_one)) && (readBoolean(getPreferences(),"pref_key_difunt_activate") || readBoolean(getPreferences(),"pref_key_int_especial_activate"))){
            Toast.makeText(context,context.getString(R.string.msg_no_work_di_i),Toast.LENGTH_LONG).show();
            isWorkDifunst = false;
        }
        // Two base rows: the heading row and the sign of the cross.
        int NUM_PRAYERS = 2;
        if(readBoolean(getPreferences(),"pref_key_sm_apol")){
            NUM_PRAYERS = 3;
        }
        // Any non-empty pref_key_act_cont value reserves a row here.
        if(!readString(getPreferences(),"pref_key_act_cont").isEmpty()){
            NUM_PRAYERS++;
        }
        if(!readStringSet(getPreferences(),"pref_key_difunt").isEmpty() && readBoolean(getPreferences(),"pref_key_difunt_activate") && isWorkDifunst){
            NUM_PRAYERS++;
        }
        if(!readStringSet(getPreferences(),"pref_key_int_especial").isEmpty()&& readBoolean(getPreferences(),"pref_key_int_especial_activate") && isWorkDifunst){
            NUM_PRAYERS++;
        }
        // Example: the creed on, act_cont set to its first option, and a non-empty activated
        // deceased list with the audio condition false gives 2+1+1+1 = 5 rows, indices 0 to 4.
        prayers =  new String [NUM_PRAYERS][4];
        // Row 0 carries the cross title, an empty summary and the mystery heading from
        // buildMysteryTitle as its content.
        prayers[0][0] = context.getString(R.string.prayer_senal_cruz);
        prayers[0][1] = "";
        prayers[0][2] = buildMysteryTitle();
        prayers[0][3] = null;
        prayers[1][0] = context.getString(R.string.prayer_senal_cruz);
        prayers[1][1] = context.getString(R.string.prayer_senal_cruz_summary);
        // The row 1 content is chosen by pref_key_sl_cruz. If the value matches neither option,
        // prayers[1][2] and prayers[1][3] stay null.
        if(readString(getPreferences(),"pref_key_sl_cruz").equals(context.getString(R.string.array_sl_cruz_one))){
            prayers[1][2] = context.getString(R.string.prayer_senal_cruz_one_content);
            prayers[1][3] = null;
        }else{
            if(readString(getPreferences(),"pref_key_sl_cruz").equals(context.getString(R.string.array_sl_cruz_two))){
                prayers[1][2] = context.getString(R.string.prayer_senal_cruz_two_content);
                prayers[1][3] = null;
            }
        }
        // pos marks the last filled row. Each optional block increments it before writing, so the
        // rows follow the order of the blocks below.
        int pos = 1;
        if(readBoolean(getPreferences(),"pref_key_sm_apol")){
            pos ++;
            prayers[pos][0] = context.getString(R.string.prayer_sim_apol);
            prayers[pos][1] = context.getString(R.string.prayer_sim_apol_summary);
            prayers[pos][2] = context.getString(R.string.prayer_sim_apol_content);
            prayers[pos][3] = null;
        }
        if(readString(getPreferences(),"pref_key_act_cont").equals(context.getString(R.string.array_act_cont_one))){
            pos ++;
            prayers[pos][0] = context.getString(R.string.prayer_act_com);
            prayers[pos][1] = context.getString(R.string.prayer_act_com_summary);
            prayers[pos][2] = context.getString(R.string.prayer_act_com_content);
            prayers[pos][3] = null;
        }else{
            if(readString(getPreferences(),"pref_key_act_cont").equals(context.getString(R.string.array_act_cont_two))){
                pos ++;
                prayers[pos][0] = context.getString(R.string.prayer_act_com);
                prayers[pos][1] = context.getString(R.string.prayer_act_com_summary);
                prayers[pos][2] = context.getString(R.string.prayer_act_com_content_2);
                prayers[pos][3] = null;
            }else{
                if(readString(getPreferences(),"pref_key_act_cont").equals(context.getString(R.string.array_act_cont_three))){
                    pos ++;
                    prayers[pos][0] = context.getString(R.string.prayer_act_com);
                    prayers[pos][1] = context.getString(R.string.prayer_act_com_summary);
                    prayers[pos][2] = context.getString(R.string.prayer_act_com_content_3);
                    prayers[pos][3] = null;
                }
            }
        }
        if(!readStringSet(getPreferences(),"pref_key_difunt").isEmpty() && readBoolean(getPreferences(),"pref_key_difunt_activate") && isWorkDifunst){
            pos++;
            prayers[pos][0] = context.getString(R.string.category_preferences_one_title_difunt);
            prayers[pos][1] = context.getString(R.string.category_preferences_one_title_difunt);
            String content = context.getString(R.string.eterno_descanso);
            // Each stored entry is decrypted with DesCipher and split on newlines. The first line
            // becomes the bold name and the second, if present, the surname followed by dots. For
            // example, "A\nB" gives "<strong>A</strong><br/>B.............<br/><br/>". An entry
            // with no newline gets an empty surname.
            for (Object encryptedName:readStringSet(getPreferences(),"pref_key_difunt")){
                String split[] = DesCipher.decrypt(encryptedName.toString()).split("\\n");
                String nombre = split[0];
                String apellido = "";
                if(split.length > 1){
                    apellido = split[1];
                }
                content += "<strong>"+nombre+"</strong><br/>"+ apellido +".............<br/><br/>";
            }
            // The closing text goes after the whole list, so it appears once no matter how many
            // names there are.
            content +="<br/>"+context.getString(R.string.eterno_descanso1);
            prayers[pos][2] = content;
            prayers[pos][3] = null;
        }
        if(!readStringSet(getPreferences(),"pref_key_int_especial").isEmpty() && readBoolean(getPreferences(),"pref_key_int_especial_activate") && isWorkDifunst){
            pos++;
            prayers[pos][0] = context.getString(R.string.category_preferences_one_title_int_especial);
            prayers[pos][1] = context.getString(R.string.category_preferences_one_title_int_especial);
            String content = context.getString(R.string.msg_intencion_especial)+"<br/><br/>";
            for (Object intencion:readStringSet(getPreferences(),"pref_key_int_especial")){
                // Each intention is decrypted and appended in bold with a trailing period and a
                // blank line.
                String int_especial = DesCipher.decrypt(intencion.toString());
                content += "<strong>"+int_especial+".</strong><br/><br/>";
            }
            prayers[pos][2] = content;
            prayers[pos][3] = null;
        }
        pending = false;
    }

    /**
     * Types 1 and 2 give two rows: an Angelus part (a or b) followed by the Hail Mary. Type 3
     * gives seven rows: Angelus part c, the Hail Mary, Angelus parts d and e, and then the Gloria
     * three times. Any other type leaves the previous prayers table in place but still clears
     * pending.
     */
    protected void loadAngelusSet(int type) {
        if(type == 1){
            prayers = new String[2][4];
            prayers[0][0] = context.getString(R.string.prayer_angelus);
            prayers[0][1] = context.getString(R.string.prayer_angelus_summary_op);
            prayers[0][2] = context.getString(R.string.prayer_angelus_content_a);
            prayers[0][3] = null;
            prayers[1][0] = context.getString(R.string.prayer_ave_maria);
            prayers[1][1] = context.getString(R.string.prayer_ave_maria_summary);
            prayers[1][2] = context.getString(R.string.prayer_ave_maria_content);
            prayers[1][3] = null;
        }else if(type == 2){
            prayers = new String[2][4];
            prayers[0][0] = context.getString(R.string.prayer_angelus);
            prayers[0][1] = context.getString(R.string.prayer_angelus_summary_op);
            prayers[0][2] = context.getString(R.string.prayer_angelus_content_b);
            prayers[0][3] = null;
            prayers[1][0] = context.getString(R.string.prayer_ave_maria);
            prayers[1][1] = context.getString(R.string.prayer_ave_maria_summary);
            prayers[1][2] = context.getString(R.string.prayer_ave_maria_content);
            prayers[1][3] = null;
        }else if(type == 3){
            prayers = new String[7][4];
            prayers[0][0] = context.getString(R.string.prayer_angelus);
            prayers[0][1] = context.getString(R.string.prayer_angelus_summary_op);
            prayers[0][2] = context.getString(R.string.prayer_angelus_content_c);
            prayers[0][3] = null;
            prayers[1][0] = context.getString(R.string.prayer_ave_maria);
            prayers[1][1] = context.getString(R.string.prayer_ave_maria_summary);
            prayers[1][2] = context.getString(R.string.prayer_ave_maria_content);
            prayers[1][3] = null;
            prayers[2][0] = context.getString(R.string.prayer_angelus);
            prayers[2][1] = context.getString(R.string.prayer_angelus_summary_op);
            prayers[2][2] = context.getString(R.string.prayer_angelus_content_d);
            prayers[2][3] = null;
            prayers[3][0] = context.getString(R.string.prayer_angelus);
            prayers[3][1] = context.getString(R.string.prayer_angelus_summary_op);
            prayers[3][2] = context.getString(R.string.prayer_angelus_content_e);
            prayers[3][3] = null;
            prayers[4][0] = context.getString(R.string.prayer_gloria);
            prayers[4][1] = context.getString(R.string.prayer_gloria_summary);
            prayers[4][2] = context.getString(R.string.prayer_gloria_content);
            prayers[4][3] = null;
            prayers[5][0] = context.getString(R.string.prayer_gloria);
            prayers[5][1] = context.getString(R.string.prayer_gloria_summary);
            prayers[5][2] = context.getString(R.string.prayer_gloria_content);
            prayers[5][3] = null;
            prayers[6][0] = context.getString(R.string.prayer_gloria);
            prayers[6][1] = context.getString(R.string.prayer_gloria_summary);
            prayers[6][2] = context.getString(R.string.prayer_gloria_content);
            prayers[6][3] = null;
        }
        pending = false;
    }

    /**
     * Single Hail Mary row with no fourth value.
     */
    protected void loadAveMaria(){
        prayers =  new String [1][4];
        prayers[0][0] = context.getString(R.string.prayer_ave_maria);
        prayers[0][1] = context.getString(R.string.prayer_ave_maria_summary);
        prayers[0][2] = context.getString(R.string.prayer_ave_maria_content);
        prayers[0][3] = null;
        pending = false;
    }

    /**
     * variant 2 gives 2-1 = 1 and the prayer_ave_maria_f title; variant 3 gives 3-1 = 2 and
     * prayer_ave_maria_e. Any other value leaves the title empty, while the summary and content
     * are still set.
     */
    protected void loadAveMariaVariant(int variant){
        prayers =  new String [1][4];
        String titulo="";
        if(variant - 1 == 1){
            titulo = context.getString(R.string.prayer_ave_maria_f);
        }else if (variant - 1 == 2){
            titulo = context.getString(R.string.prayer_ave_maria_e);
        }
        prayers[0][0] = titulo;
        prayers[0][1] = context.getString(R.string.prayer_ave_maria_summary);
        prayers[0][2] = context.getString(R.string.prayer_ave_maria_content);
        prayers[0][3] = null;
        pending = false;
    }

    /**
     * Single Our Father row with no fourth value.
     */
    protected void loadPadreNuestro(){
        prayers =  new String [1][4];
        prayers[0][0] = context.getString(R.string.prayer_padre_nuestro);
        prayers[0][1] = context.getString(R.string.prayer_padre_nuestro_summary);
        prayers[0][2] = context.getString(R.string.prayer_padre_nuestro_content);
        prayers[0][3] = null;
        pending = false;
    }

    /**
     * Stored only; no loader uses it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Two rows: the Hail Mary under the prayer_ave_maria_c title, then the Gloria.
     */
    protected void loadAveMariaGloria(){
        prayers =  new String [2][4];
        prayers[0][0] = context.getString(R.string.prayer_ave_maria_c);
        prayers[0][1] = context.getString(R.string.prayer_ave_maria_summary);
        prayers[0][2] = context.getString(R.string.prayer_ave_maria_content);
        prayers[0][3] = null;
        prayers[1][0] = context.getString(R.string.prayer_gloria);
        prayers[1][1] = context.getString(R.string.prayer_gloria_summary);
        prayers[1][2] = context.getString(R.string.prayer_gloria_content);
        prayers[1][3] = null;
        pending = false;
    }

    /**
     * Two rows when pref_key_jacu equals the array_jacu_null option, otherwise three. The first
     * two are always the Hail Mary and the Gloria.
     */
    protected void loadJaculatorias(){
        int num=0;
        String strJaculatorias = readString(getPreferences(),"pref_key_jacu");
        if(strJaculatorias.equals(context.getString(R.string.array_jacu_null))){
            num = 2;
        }else{
            num = 3;
        }
        prayers = new String [num][4];
        prayers[0][0] = context.getString(R.string.prayer_ave_maria);
        prayers[0][1] = context.getString(R.string.prayer_ave_maria_summary);
        prayers[0][2] = context.getString(R.string.prayer_ave_maria_content);
        prayers[0][3] = null;
        prayers[1][0] = context.getString(R.string.prayer_gloria);
        prayers[1][1] = context.getString(R.string.prayer_gloria_summary);
        prayers[1][2] = context.getString(R.string.prayer_gloria_content);
        prayers[1][3] = null;
        // The third row is filled only for the three known options. Any other non-null value
        // leaves the allocated row 2 entirely null.
        if(strJaculatorias.equals(context.getString(R.string.array_jacu_one))){
            prayers[2][0] = context.getString(R.string.prayer_jaculatorias);
            prayers[2][1] = context.getString(R.string.prayer_jaculatorias_summary);
            prayers[2][2] = context.getString(R.string.prayer_jaculatorias_one_content);
            prayers[2][3] = null;
        }else{
            if(strJaculatorias.equals(context.getString(R.string.array_jacu_two))){
                prayers[2][0] = context.getString(R.string.prayer_jaculatorias);
                prayers[2][1] = context.getString(R.string.prayer_jaculatorias_summary);
                prayers[2][2] = context.getString(R.string.prayer_jaculatorias_two_content);
                prayers[2][3] = null;
            }else{
                if(strJaculatorias.equals(context.getString(R.string.array_jacu_three))){
                    prayers[2][0] = context.getString(R.string.prayer_jaculatorias);
                    prayers[2][1] = context.getString(R.string.prayer_jaculatorias_summary);
                    prayers[2][2] = context.getString(R.string.prayer_jaculatorias_three_content);
                    prayers[2][3] = null;
                }
            }
        }
        pending = false;
    }

    /**
     * cant starts at 1 because the Salve row is always written. Each enabled option adds its own
     * rows.
     */
    protected void loadMarianPrayers(){
        int cant = 1;
        String purisimas = readString(getPreferences(),"pref_key_purisimas");
        String strLetanias = readString(getPreferences(),"pref_key_letanias");
        boolean bajoAmp = readBoolean(getPreferences(),"pref_key_bajo_amp");
        boolean benPur = readBoolean(getPreferences(),"pref_key_ben_pur");
        boolean intPapa = readBoolean(getPreferences(),"pref_key_int_papa");
        boolean magnificat = readBoolean(getPreferences(),"pref_key_magnificat");
        if(!purisimas.equals(context.getString(R.string.array_purisimas_null))){
            cant++;
        }
        if(!strLetanias.equals(context.getString(R.string.array_letania_null))){
            cant++;
        }
        if(bajoAmp){
            cant++;
        }
        if(benPur){
            cant++;
        }
        // The Pope intention takes three rows: an Our Father, a Hail Mary and a Gloria, each under
        // the prayer_init_papa title.
        if(intPapa){
            cant+=3;
        }
        if(magnificat){
            cant++;
        }
        // Example: purisima option two, letanias null, intPapa on and the other options off gives
        // 1+1+3 = 5 rows.
        prayers =  new String [cant][4];
        // Without a Purisima the Salve takes the first row
        int pos = -1;
        // Writing a Purisima sets pos to 0, so the increment before the Salve moves the Salve to
        // row 1.
        if(purisimas.equals(context.getString(R.string.array_purisimas_one))){
            pos = 0;
            prayers[pos][0] = context.getString(R.string.prayer_purisima);
            prayers[pos][1] = context.getString(R.string.prayer_purisima_summary);
            prayers[pos][2] = context.getString(R.string.prayer_purisima_content);
            prayers[pos][3] = null;
        }else{
            if(purisimas.equals(context.getString(R.string.array_purisimas_two))){
                pos = 0;
                prayers[pos][0] = context.getString(R.string.prayer_purisima_santisima);
                prayers[pos][1] = context.getString(R.string.prayer_purisima_santisima_summary);
                prayers[pos][2] = context.getString(R.string.prayer_purisima_santisima_content);
                prayers[pos][3] = null;
            }
        }
        pos++;
        prayers[pos][0] = context.getString(R.string.prayer_salve);
        prayers[pos][1] = context.getString(R.string.prayer_salve_summary);
        prayers[pos][2] = context.getString(R.string.prayer_salve_content);
        prayers[pos][3] = null;
        if(strLetanias.equals(context.getString(R.string.array_letania_one))){
            pos++;
            prayers[pos][0] = context.getString(R.string.prayer_letanias);
            prayers[pos][1] = context.getString(R.string.prayer_letanias_summary);
            prayers[pos][2] = context.getString(R.string.prayer_letanias_content);
            prayers[pos][3] = null;
        }else{
            if(strLetanias.equals(context.getString(R.string.array_letania_two))){
                pos++;
                prayers[pos][0] = context.getString(R.string.prayer_letanias);
                prayers[pos][1] = context.getString(R.string.prayer_letanias_summary);
                // The second letanias option appends the final litany prayer after two line
                // breaks.
                prayers[pos][2] = context.getString(R.string.prayer_letanias_content)+"<br/><br/>"+context.getString(R.string.prayer_final_letania);
                prayers[pos][3] = null;
            }
        }
        if(intPapa){
            pos++;
            prayers[pos][0] = context.getString(R.string.prayer_init_papa);
            prayers[pos][1] = context.getString(R.string.prayer_padre_nuestro_summary);
            // The intention text is joined to the Our Father content with a period.
            prayers[pos][2] = context.getString(R.string.prayer_for_init_papa)+"."+context.getString(R.string.prayer_padre_nuestro_content);
            prayers[pos][3] = null;
            pos++;
            prayers[pos][0] = context.getString(R.string.prayer_init_papa);
            prayers[pos][1] = context.getString(R.string.prayer_ave_maria_summary);
            prayers[pos][2] = context.getString(R.string.prayer_ave_maria_content);
            prayers[pos][3] = null;
            pos++;
            prayers[pos][0] = context.getString(R.string.prayer_init_papa);
            prayers[pos][1] = context.getString(R.string.prayer_gloria_summary);
            prayers[pos][2] = context.getString(R.string.prayer_gloria_content);
            prayers[pos][3] = null;
        }
        // The fill order is the Pope intention, then the Magnificat, Amparo and Bendita sea, which
        // differs from the counting order. Only the total must match.
        if(magnificat){
            pos++;
            prayers[pos][0] = context.getString(R.string.prayer_magnificat);
            prayers[pos][1] = context.getString(R.string.prayer_magnificat_summary);
            prayers[pos][2] = context.getString(R.string.prayer_magnificat_content);
            prayers[pos][3] = null;
        }
        if(bajoAmp){
            pos++;
            prayers[pos][0] = context.getString(R.string.prayer_amparo);
            prayers[pos][1] = context.getString(R.string.prayer_amparo_summary);
            prayers[pos][2] = context.getString(R.string.prayer_amparo_content);
            prayers[pos][3] = null;
        }
        if(benPur){
            pos++;
            prayers[pos][0] = context.getString(R.string.prayer_bendita_sea);
            prayers[pos][1] = context.getString(R.string.prayer_bendita_sea_summary);
            prayers[pos][2] = context.getString(R.string.prayer_bendita_sea_content);
            prayers[pos][3] = null;
        }
        pending = false;
    }


    public String getMystery() {
        return mystery;
    }

    /**
     * Returns the table itself rather than a copy, so changes made by the caller show up here. It
     * is null before any loader has run.
     */
    public String[][] getPrayers() {
        return prayers;
    }

    public int getPosition() {
        return position;
    }
}
