/*
 * Fixed set of background gradients, each with start, center and end colors, a gradient type and a
 * lock type. Every constant passes 0 as its center color and uses either the two-color linear type
 * or the radial type; no entry uses TYPE_LINEAR_3.
 */
package com.ixtafen.tj.line3d.model.enums;

import android.graphics.Color;

public enum BgEnum {
    /**
     * The arguments are start, center, end, type and lock, and the constructor stores each in its
     * matching field. Color.parseColor on six hex digits gives an opaque ARGB int. BG1 to BG3 are
     * free, BG4 and BG5 use the video lock, and the rest are VIP.
     */
    BG1(Color.parseColor("#18284C"), 0, Color.parseColor("#0C162C"), BgEnum.TYPE_LINEAR_2, BgEnum.LOCK_TYPE_FREE),
    BG2(Color.parseColor("#21112A"), 0, Color.parseColor("#5D486B"), BgEnum.TYPE_LINEAR_2, BgEnum.LOCK_TYPE_FREE),
    BG3(Color.parseColor("#250C0C"), 0, Color.parseColor("#6B4848"), BgEnum.TYPE_LINEAR_2, BgEnum.LOCK_TYPE_FREE),
    BG4(Color.parseColor("#2A2411"), 0, Color.parseColor("#6B6348"), BgEnum.TYPE_LINEAR_2, BgEnum.LOCK_TYPE_VIDEO),
    BG5(Color.parseColor("#132A11"), 0, Color.parseColor("#4A6B48"), BgEnum.TYPE_LINEAR_2, BgEnum.LOCK_TYPE_VIDEO),
    BG6(Color.parseColor("#111A2A"), 0, Color.parseColor("#48576B"), BgEnum.TYPE_LINEAR_2, BgEnum.LOCK_TYPE_VIP),
    BG7(Color.parseColor("#FF4E71"), 0, Color.parseColor("#FFBE56"), BgEnum.TYPE_LINEAR_2, BgEnum.LOCK_TYPE_VIP),
    BG8(Color.parseColor("#FF9B39"), 0, Color.parseColor("#FFEA34"), BgEnum.TYPE_LINEAR_2, BgEnum.LOCK_TYPE_VIP),
    BG9(Color.parseColor("#33FF7B"), 0, Color.parseColor("#37FFE9"), BgEnum.TYPE_LINEAR_2, BgEnum.LOCK_TYPE_VIP),
    BG10(Color.parseColor("#3964F3"), 0, Color.parseColor("#3BC3FF"), BgEnum.TYPE_LINEAR_2, BgEnum.LOCK_TYPE_VIP),
    BG11(Color.parseColor("#7322FF"), 0, Color.parseColor("#FF35DE"), BgEnum.TYPE_LINEAR_2, BgEnum.LOCK_TYPE_VIP),

    /**
     * BG12 to BG16 reuse the colors of BG2 to BG6 with start and end swapped; for example, BG12
     * runs #5D486B to #21112A while BG2 runs the other way.
     */
    BG12(Color.parseColor("#5D486B"), 0, Color.parseColor("#21112A"), BgEnum.TYPE_RADIAL, BgEnum.LOCK_TYPE_VIP),
    BG13(Color.parseColor("#6B4848"), 0, Color.parseColor("#250C0C"), BgEnum.TYPE_RADIAL, BgEnum.LOCK_TYPE_VIP),
    BG14(Color.parseColor("#6B6348"), 0, Color.parseColor("#2A2411"), BgEnum.TYPE_RADIAL, BgEnum.LOCK_TYPE_VIP),
    BG15(Color.parseColor("#4A6B48"), 0, Color.parseColor("#132A11"), BgEnum.TYPE_RADIAL, BgEnum.LOCK_TYPE_VIP),
    BG16(Color.parseColor("#48576B"), 0, Color.parseColor("#111A2A"), BgEnum.TYPE_RADIAL, BgEnum.LOCK_TYPE_VIP),
    ;
    public int startColor;
    public int endColor;
    public int centerColor;
    public int type;
    public int lockType;
    /**
     * The constructor never sets this flag, so it starts false, and as a mutable field on an enum
     * constant it is shared by all users of that constant.
     */
    public boolean isBuy;

    public static final int TYPE_LINEAR_2 = 0;
    public static final int TYPE_LINEAR_3 = 1;
    public static final int TYPE_RADIAL = 2;

    /**
     * These are the same numeric codes as the first three lock types in ResItemInfo.
     */
    public static final int LOCK_TYPE_FREE = 0;
    public static final int LOCK_TYPE_VIDEO = 1;
    public static final int LOCK_TYPE_VIP = 2;

    BgEnum(int startColor, int centerColor, int endColor, int type, int lockType) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.centerColor = centerColor;
        this.type = type;
        this.lockType = lockType;
    }
}
