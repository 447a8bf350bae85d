/*
 * Holds six public static arrays of drawable ids, two ids per sticker set. ImageAdapterGriddd
 * picks one array by a 1-based number in a fixed order, so this list and that order must stay in
 * step.
 */
package com.drarilor.makeme.old.faceaging.Adapter;

import com.drarilor.makeme.old.faceaging.R;

/**
 * The sticker sets that Oldeffect's buttons one … six choose.
 */
public class Constants {

    public static int[] sticker = {R.drawable.sticker_1, R.drawable.sticker_2};
    public static int[] eightyr = {R.drawable.eightyr_1, R.drawable.eightyr_2};
    public static int[] hunyr = {R.drawable.hunyr_1, R.drawable.hunyr_2};
    public static int[] onetwoyr = {R.drawable.onetwoyr_1, R.drawable.onetwoyr_2};
    public static int[] extra = {R.drawable.extra_1, R.drawable.extra_2};
    public static int[] mouth = {R.drawable.mouth_1, R.drawable.mouth_2};
}
