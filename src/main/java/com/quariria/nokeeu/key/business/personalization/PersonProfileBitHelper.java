/*
 * Maps each personalization setting to its character position in the profile bit string, based on
 * the vehicle series reported by OEMAdaptionLayer. Callers use these positions to read or patch
 * the string, and -1 marks a setting the current series does not support. For one series, passive
 * entry and passive lock both map to position 4.
 */
package com.quariria.nokeeu.key.business.personalization;

import com.quariria.nokeeu.key.adapation.OEMAdaptionLayer;

public class PersonProfileBitHelper {

    public static int getPassiveEntryBit() {
        switch (OEMAdaptionLayer.getSeries()) {
            case GAC:
            case FAW:
                return 3;
            case GAC_AFTER:
                return 4;
            default:
                return -1;
        }
    }

    public static int getPassiveLockBit() {
        switch (OEMAdaptionLayer.getSeries()) {
            case GAC:
            case GAC_AFTER:
            case FAW:
                return 4;
            default:
                return -1;
        }
    }

    public static int getWarnRemindBit() {
        switch (OEMAdaptionLayer.getSeries()) {
            case GAC:
            case GAC_AFTER:
            case FAW:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Unlike the static getters above, these three need an instance and cover fewer series, so
     * every other series gets -1.
     */
    public int getNearUnlockBit() {
        switch (OEMAdaptionLayer.getSeries()) {
            case GAC:
            case FAW:
                return 1;
            default:
                return -1;
        }
    }

    public int getLeaveLockBit() {
        switch (OEMAdaptionLayer.getSeries()) {
            case GAC:
            case FAW:
                return 2;
            default:
                return -1;
        }
    }

    public int getVehicleWelcomeBit() {
        switch (OEMAdaptionLayer.getSeries()) {
            case GAC:
            case FAW:
                return 0;
            default:
                return -1;
        }
    }
}
