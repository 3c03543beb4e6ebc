/*
 * A dialog fragment that lets the user pick one of six Persian color names and reports the checked
 * index to its host activity when OK is pressed. The preselected entry comes from the "position"
 * argument. The host must implement AlertPositiveListener: onAttach stores it, and the
 * positive-button listener calls it. Cancel only dismisses.
 */
package com.cyrilix.haj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogRadio extends DialogFragment {
    static String mycolor[] = {"سفید", "آبی", "قرمز", "سبز", "قهوه ای", "بنفش"};

    interface AlertPositiveListener {
        void onPositiveClick(int position);
    }

    AlertPositiveListener alertPositiveListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            alertPositiveListener = (AlertPositiveListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AlertPositiveListener");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // A null arguments bundle throws here, and a missing key reads as 0, which preselects the
        // first color.
        int position = bundle.getInt("position");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("انتخاب رنگ");
        // With a null item listener, taps only move the check mark; the choice is read back when
        // OK is pressed.
        builder.setSingleChoiceItems(mycolor, position, null);
        builder.setPositiveButton("OK", positiveListener);
        builder.setNegativeButton("Cancel", null);
        return builder.create();
    }

    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AlertDialog alert = (AlertDialog) dialog;
            // The checked row of the dialog's own list view is the result; the index matches
            // mycolor.
            int position = alert.getListView().getCheckedItemPosition();
            alertPositiveListener.onPositiveClick(position);
        }
    };

}
