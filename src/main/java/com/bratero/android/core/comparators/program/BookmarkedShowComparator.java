/*
 * Orders shows by the start date of their first session. Shows with no first session sort ahead of
 * all others and are equal among themselves.
 */
package com.bratero.android.core.comparators.program;

import com.bratero.android.core.data.api.program.Session;
import com.bratero.android.core.data.api.program.Show;

import rx.functions.Func2;

public class BookmarkedShowComparator implements Func2<Show, Show, Integer> {

    @Override
    public Integer call(Show lhs, Show rhs) {

        final Session first1 = lhs.getFirst();
        final Session first2 = rhs.getFirst();

        if (first1 == null && first2 != null) {
            return -1;
        }
        else if (first1 != null && first2 == null) {
            return 1;
        }
        else if (first1 == null && first2 == null) {
            return 0;
        }
        else {
            return first1.startDate().compareTo(first2.startDate());
        }
    }
}
