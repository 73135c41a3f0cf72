/*
 * Static UI helpers: a regex email check and two modal dialogs that cannot be cancelled, built
 * from layouts with CustomFontTextView ids for the message and the buttons. The one-button dialog
 * closes itself and, when shown from a Predictions activity, also finishes that activity. The
 * two-button dialog runs a plan deletion through the given JsonPost, but only for the delete mode.
 */
package com.bravitix.washingtondctransitapp.controller.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.view.activity.Predictions;

import java.util.HashMap;
import java.util.regex.Pattern;

public class Validations {
    public static boolean fn_emailvalidation(EditText email) {
        try {
            Pattern sPattern = Pattern
                    .compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
            return sPattern.matcher(email.getText()).matches();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null EditText, gives false instead of being thrown to the
            // caller.
            return false;
        }
    }

    public static void fn_validation(String message, final Context context) {
        final Dialog validation_dialog = new Dialog(context);
        validation_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        validation_dialog.setContentView(R.layout.dialog_validation);
        // setCancelable(false) blocks dismissal by the back button and by touching outside, so the
        // OK button is the only way to close the dialog.
        validation_dialog.setCancelable(false);
        final CustomFontTextView tv_dialogtext = (CustomFontTextView) validation_dialog.findViewById(R.id.tv_dialogtext);
        final CustomFontTextView tv_ok = (CustomFontTextView) validation_dialog.findViewById(R.id.tv_ok);
        validation_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        validation_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_dialogtext.setText(message);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here closes the calling Predictions screen together with the dialog;
                // for any other context only the dialog goes away.
                if (context instanceof Predictions) {
                    ((Activity) context).finish();
                }
                validation_dialog.dismiss();
            }
        });
        validation_dialog.show();
    }

    public static void fn_validation_cancel(String message, final Context context, final HashMap<String, Object> params, final JsonPost jsonPost,
                                            final int mode) {
        final Dialog validation_dialog = new Dialog(context);
        validation_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        validation_dialog.setContentView(R.layout.cancel_dialog);
        validation_dialog.setCancelable(false);
        final CustomFontTextView tv_dialogtext = (CustomFontTextView) validation_dialog.findViewById(R.id.tv_dialogtext);
        final CustomFontTextView tv_ok = (CustomFontTextView) validation_dialog.findViewById(R.id.tv_ok);
        final CustomFontTextView tv_cancel = (CustomFontTextView) validation_dialog.findViewById(R.id.tv_cancel);
        validation_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        validation_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_dialogtext.setText(message);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For any other mode, OK acts the same as Cancel. params and jsonPost are used
                // only for the delete mode, where jsonPost is also passed to its own method.
                if (mode == ConstVariable.DELETEDIALOG) {
                    jsonPost.deletePlans(params, mode, jsonPost);
                }
                validation_dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validation_dialog.dismiss();
            }
        });
        validation_dialog.show();
    }
}
