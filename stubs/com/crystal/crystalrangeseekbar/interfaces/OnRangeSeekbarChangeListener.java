// Stand-in for CrystalRangeSeekbar (com.crystal:crystalrangeseekbar), which the registry does not serve; only the members the app calls.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
