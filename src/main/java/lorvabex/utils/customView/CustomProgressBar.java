/*
 * Inflates progress_dialog_view, fills in its title and icon, and shows it as a dialog that cannot
 * be cancelled; the dialog is kept so the caller can reach it through getDialog and dismiss it.
 */
package lorvabex.utils.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quavinex.investpartners.R;

/** A modal progress dialog with an icon and a title (layout progress_dialog_view). */
public class CustomProgressBar {

    /**
     * Each show call overwrites this, so getDialog reaches only the latest dialog.
     */
    private Dialog dialog;

    public Dialog show(Context context, String title, @DrawableRes int icon) {
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog_view, null);
        ((TextView) view.findViewById(R.id.tvProgressTitle)).setText(title);
        ((ImageView) view.findViewById(R.id.ivProgressIcon)).setImageResource(icon);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Back presses and outside touches do not close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Null until show has been called.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
