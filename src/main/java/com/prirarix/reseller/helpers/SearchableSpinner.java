package com.prirarix.reseller.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The customer spinner of the sales screens. It is used exactly like a Spinner.
 */
public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
