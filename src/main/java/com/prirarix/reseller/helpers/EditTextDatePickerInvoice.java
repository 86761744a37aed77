/*
 * Attaches a date picker to an EditText and checks start and end dates, which it keeps as
 * zero-padded dd/MM/yyyy strings in static fields shared by all instances. onClick uses the
 * clicked view id to record which of two from/to field pairs is in use and whether the start or
 * the end is being set, then shows a dialog at today's date. onDateSet stores the pick and calls
 * updateDisplay. That method builds the string and checks it with Utility against today and the
 * other date, then either writes it into the field or restores the previous values and shows a
 * toast. Both field pairs share the same two static strings.
 */
package com.prirarix.reseller.helpers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.prirarix.reseller.R;
import com.prirarix.reseller.views.CustomToast;

import java.util.Calendar;
import java.util.TimeZone;

public class EditTextDatePickerInvoice implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Static, so every instance and both field pairs share them; each constructor resets them to
     * "".
     */
    protected static String startDate = "";
    protected static String lastDate = "";
    EditText _editText;
    private Context _context;
    private int _birthYear, _month, _day;
    private boolean isStart = false;
    /**
     * True for the invoice_ pair of views; both pairs go through the same validation steps.
     */
    private boolean is_due_Start = false;


    public EditTextDatePickerInvoice(Context context, EditText editText) {
        // The context must be an Activity: this cast throws otherwise, and the toasts cast
        // _context again.
        Activity activity = (Activity) context;

        _editText = editText;
        _editText.setOnClickListener(this);

        _context = context;
        startDate = "";
        lastDate = "";

    }

    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        _birthYear = year;
        _month = monthOfYear;
        _day = dayOfMonth;

        updateDisplay();
    }

    public void onClick(View v) {
        // A view id matching none of the four leaves both flags as they were after the previous
        // click.
        if (v.getId() == R.id.invoice_from_date_view) {
            is_due_Start = true;
            isStart = true;
        }else if (v.getId() == R.id.invoice_to_date_view) {
            is_due_Start = true;
            isStart = false;
        }else if (v.getId() == R.id.from_date_view){
            is_due_Start = false;
            isStart = true;
        } else if (v.getId() == R.id.to_date_view){
            is_due_Start = false;
            isStart = false;
        }

        final Calendar c = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog datePickerDialog = new DatePickerDialog(_context, this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void updateDisplay() {

        String currentDate = Utility.getTodayDateInvoice();
        String previousStart = startDate;
        String previousLast = lastDate;
        if (is_due_Start) {
            if (isStart) {

                // Zero-based month: _month < 9 gets a leading zero after adding 1; for example,
                // day 9 and monthOfYear 9 give "09/10/" followed by the year.
                if (_day < 10)
                    startDate = "0" + _day;
                else
                    startDate = "" + _day;

                if (_month < 9)
                    startDate = startDate + "/0" + (_month + 1) + "/" + _birthYear;
                else
                    startDate = startDate + "/" + (_month + 1) + "/" + _birthYear;

                // A start equal to today's string passes; otherwise Utility.dateValidation(start,
                // today) must hold, or the previous start is restored.
                if (!startDate.equals(currentDate) && !Utility.dateValidation(startDate, currentDate, "dd/MM/yyyy")) {
                    startDate = previousStart;
                    new CustomToast((Activity) _context).showToast("Please select valid Date");
                    return;
                }
            } else {
                // Picking an end date while no start date is set only shows a toast and leaves the
                // field unchanged.
                if (startDate.equals("")) {
                    new CustomToast((Activity) _context).showToast("Please the Start Date");
                    return;
                }

                if (_day < 10)
                    lastDate = "0" + _day;
                else
                    lastDate = "" + _day;

                if (_month < 9)
                    lastDate = lastDate + "/0" + (_month + 1) + "/" + _birthYear;
                else
                    lastDate = lastDate + "/" + (_month + 1) + "/" + _birthYear;


                // The end date is checked only against the start date, and only when it differs
                // from both today and the start.
                if (!lastDate.equals(currentDate) && !lastDate.equals(startDate)) {
                    if (!Utility.dateValidation(startDate, lastDate, "dd/MM/yyyy")) {
                        lastDate = previousLast;
                        new CustomToast((Activity) _context).showToast("Please select valid Date");
                        return;
                    }
                }
            }
            // Runs while lastDate holds a value, that is only for the end date just picked. A
            // rejected date is put back to its previous value.
            if(!lastDate.equals(startDate) && !lastDate.equals("")){
                // dateValidationBefore(start, end) must hold; on failure both strings go back to
                // their earlier values.
                if (!Utility.dateValidationBefore(startDate, lastDate, "dd/MM/yyyy")) {
                    startDate = previousStart;
                    lastDate = previousLast;
                    new CustomToast((Activity) _context).showToast("Please select valid Date");
                    return;
                }
            }
        } else {
            // Same steps as the branch above, on the same two static strings.
            if (isStart) {

                if (_day < 10)
                    startDate = "0" + _day;
                else
                    startDate = "" + _day;

                if (_month < 9)
                    startDate = startDate + "/0" + (_month + 1) + "/" + _birthYear;
                else
                    startDate = startDate + "/" + (_month + 1) + "/" + _birthYear;

                if (!startDate.equals(currentDate) && !Utility.dateValidation(startDate, currentDate, "dd/MM/yyyy")) {
                    startDate = previousStart;
                    new CustomToast((Activity) _context).showToast("Please select valid Date");
                    return;
                }
            } else {
                if (startDate.equals("")) {
                    new CustomToast((Activity) _context).showToast("Please the Start Date");
                    return;
                }

                if (_day < 10)
                    lastDate = "0" + _day;
                else
                    lastDate = "" + _day;

                if (_month < 9)
                    lastDate = lastDate + "/0" + (_month + 1) + "/" + _birthYear;
                else
                    lastDate = lastDate + "/" + (_month + 1) + "/" + _birthYear;


                if (!lastDate.equals(currentDate) && !lastDate.equals(startDate)) {
                    if (!Utility.dateValidation(startDate, lastDate, "dd/MM/yyyy")) {
                        lastDate = previousLast;
                        new CustomToast((Activity) _context).showToast("Please select valid Date");
                        return;
                    }
                }
            }

            if(!lastDate.equals(startDate) && !lastDate.equals("")){
                if (!Utility.dateValidationBefore(startDate, lastDate, "dd/MM/yyyy")) {
                    startDate = previousStart;
                    lastDate = previousLast;
                    new CustomToast((Activity) _context).showToast("Please select valid Date");
                    return;
                }
            }
        }

        // The field gets the unpadded day/month/year with a trailing space, while startDate keeps
        // the padded form used in the comparisons.
        _editText.setText(new StringBuilder().append(_day).append("/")
                .append(_month + 1).append("/").append(_birthYear).append(" "));
        // Cleared after each accepted date: both field pairs share lastDate and the filter's Clear
        // does not reset it, so a new start date is not compared with an earlier end date.
        lastDate = "";
    }
}
