/*
 * Comparator for Integer values where -1 sorts before every other value: two -1s compare equal, -1
 * against 5 gives -1, 5 against -1 gives 1, and any other pair gives the plain difference, so 3
 * against 7 gives -4.
 */
package com.google.android.exoplayer2.trackselection;

import java.util.Comparator;

public final class l implements Comparator {
    public static final l a = new l();

    private l() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Integer num = (Integer) obj;
        Integer num2 = (Integer) obj2;
        int i = DefaultTrackSelector.SELECTION_ELIGIBILITY_NO;
        int intValue = num.intValue();
        int i2 = -1;
        if (intValue == -1) {
            if (num2.intValue() == -1) {
                i2 = 0;
            }
        } else {
            i2 = num2.intValue() == -1 ? 1 : num.intValue() - num2.intValue();
        }
        return i2;
    }
}
