// Stand-in for the slide date-time picker library (com.github.jjobes.slidedatetimepicker), which no registry serves: only the members this app calls, under the names its callers use.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/** Told how the picker closed: a() when cancelled, a(date, tag) with the picked date and time. */
public interface d_2 {
    void a();

    void a(Date date, String tag);
}
