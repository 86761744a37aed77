/*
 * Attaches a date picker dialog to an EditText and keeps a start and an end date as zero-padded
 * dd/MM/yyyy strings in static fields that every instance shares. A click records which field was
 * tapped and opens a dialog at today's date. onDateSet stores the pick and calls updateDisplay.
 * That method builds the string and checks it with Utility against today and the other date, then
 * either writes the date into the field or restores the previous value and shows a toast.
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

public class EditTextDatePicker implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Static, so the start and end pickers compare against each other's dates; each constructor
     * resets both to "".
     */
    protected static String startDate = "";
    protected static String lastDate = "";
    EditText _editText;
    private Context _context;
    private int _birthYear, _month, _day;
    private boolean isStart = false;
    private boolean isLast = false;

    public EditTextDatePicker(Context context, EditText editText) {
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
        // Only from_date_view selects the start date; any other clicked view is treated as the end
        // date.
        if (v.getId() == R.id.from_date_view)
            isStart = true;
        else
            isStart = false;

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
        if (isStart) {

            // Months from DatePicker are zero-based, so _month < 9 means a one-digit month after
            // adding 1; for example, day 5 and monthOfYear 2 give "05/03/" followed by the year.
            if (_day < 10)
                startDate = "0" + _day;
            else
                startDate = "" + _day;

            if (_month < 9)
                startDate = startDate + "/0" + (_month + 1) + "/" + _birthYear;
            else
                startDate = startDate + "/" + (_month + 1) + "/" + _birthYear;

            // A start date equal to today's string is accepted at once; otherwise
            // Utility.dateValidation(start, today) must pass, or the old start date is restored.
            if (!startDate.equals(currentDate) && !Utility.dateValidation(startDate, currentDate, "dd/MM/yyyy")){
                new CustomToast((Activity) _context).showToast("Please select valid Date");
                startDate = previousStart;
                return;
            }
        } else {
            // An end date cannot be set before a start date exists; the field is left unchanged.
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

            // Skipped when the end date equals today or the start date; otherwise it must pass
            // dateValidation against today and then against the start date.
            if(!lastDate.equals(currentDate) && !lastDate.equals(startDate)) {

                if (!Utility.dateValidation(lastDate, currentDate, "dd/MM/yyyy")) {
                    new CustomToast((Activity) _context).showToast("Please select valid Date");
                    lastDate = previousLast;
                    return;
                }else if (!Utility.dateValidation(startDate, lastDate, "dd/MM/yyyy")) {
                    new CustomToast((Activity) _context).showToast("Please select valid Date");
                    lastDate = previousLast;
                    return;
                }
            }

        }
        // Runs after either pick once both dates are set and differ, so a new start date is also
        // checked against an existing end date; on failure both are restored.
        if(!lastDate.equals(startDate) && !lastDate.equals("")){
            if (!Utility.dateValidationBefore(startDate, lastDate, "dd/MM/yyyy")) {
                new CustomToast((Activity) _context).showToast("Please select valid Date");
                startDate = previousStart;
                lastDate = previousLast;
                return;
            }
        }
        // The field shows the date unpadded with a trailing space, for example "5/3/" plus the
        // year and " ", while the static strings keep the padded form.
        _editText.setText(new StringBuilder().append(_day).append("/")
                .append(_month + 1).append("/").append(_birthYear).append(" "));
    }
}
