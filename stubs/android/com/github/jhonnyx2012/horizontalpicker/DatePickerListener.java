/* Stand-in for the horizontal date picker library, which no registry serves here: see HorizontalPicker. */
package com.github.jhonnyx2012.horizontalpicker;

import org.joda.time.DateTime;

public interface DatePickerListener {
    void onDateSelected(DateTime dateSelected);
}
