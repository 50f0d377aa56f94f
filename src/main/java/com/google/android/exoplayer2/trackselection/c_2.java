/*
 * Comparator that treats every pair of Integer arguments as equal: it casts both and always
 * returns 0, so a stable sort keeps the input order.
 */
package com.google.android.exoplayer2.trackselection;

import java.util.Comparator;

public final class c_2 implements Comparator {
    public static final c_2 a = new c_2();

    private c_2() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Integer num = (Integer) obj;
        Integer num2 = (Integer) obj2;
        int i = DefaultTrackSelector.SELECTION_ELIGIBILITY_NO;
        return 0;
    }
}
