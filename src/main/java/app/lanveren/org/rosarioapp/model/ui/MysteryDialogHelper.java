package app.lanveren.org.rosarioapp.model.ui;

import android.app.AlertDialog;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.R;

/**
 * Builds the mystery dialog and stores it on the host activity, where the button and getDialog
 * reach it through the activity's getDialog.
 */
public class MysteryDialogHelper {

    private RosarySession host;

    public MysteryDialogHelper(RosarySession host) {
        this.host = host;
    }

    public AlertDialog getDialog() {
        return host.getActivity().getDialog();
    }

    /**
     * An imageRes of 0 hides the image and its LlImageAlt container.
     */
    public void showDialog(Spanned titulo, Spanned texto, int imageRes) {
        // With a null parent, the root's layout params are dropped, so the width is set on the
        // window below instead.
        View dialogView = host.getHostActivity().getLayoutInflater()
                .inflate(R.layout.activity_dialog_misterio_generate_rosario, null);

        TextView tvNumero = dialogView.findViewById(R.id.tvNumeroMisterioGenerate);
        TextView tvText = dialogView.findViewById(R.id.tvTextMisterioGenerate);
        ImageView imageMisterio = dialogView.findViewById(R.id.iwImageMisterio);

        tvNumero.setText(titulo);
        tvText.setText(texto);

        if (imageRes != 0) {
            imageMisterio.setBackgroundDrawable(host.getContext().getResources().getDrawable(imageRes));
        } else {
            imageMisterio.setVisibility(View.GONE);
            ((LinearLayout) dialogView.findViewById(R.id.LlImageAlt)).setVisibility(View.GONE);
        }

        Button continuar = dialogView.findViewById(R.id.btnDialogContinuar);

        continuar.setOnClickListener(new View.OnClickListener() // método que permite escuchar el boton continuar del dialog
        {
            @Override
            public void onClick(View v) {
                host.getActivity().getDialog().dismiss(); // oculta el dialog cuando se da clic al boton
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(host.getHostActivity());

        builder.setView(dialogView);
        builder.setTitle("");
        // The dialog must be stored before the next line, because show() and the continue button
        // both reach it through the activity's getDialog.
        host.getActivity().setDialog(builder.create());

        host.getActivity().getDialog().show();

        // Applied after show() so that full width and wrapped height are the settings in effect on
        // the shown window.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = host.getActivity().getDialog().getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
