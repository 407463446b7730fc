/*
 * Fixed set of selectable music tracks, each with a selected icon, an unselected icon, a raw audio
 * resource and a lock type. One track is free, one uses the video lock and four are VIP.
 */
package com.ixtafen.tj.line3d.model.enums;

import com.ixtafen.tj.line3d.R;

public enum MusicEnum {
    MUSIC1(R.drawable.ic_music_default_selected, R.drawable.ic_music_default_normal, R.raw.def, MusicEnum.LOCK_TYPE_FREE),
    MUSIC2(R.drawable.ic_music_piano_selected, R.drawable.ic_music_piano_normal, R.raw.piano, MusicEnum.LOCK_TYPE_VIDEO),
    MUSIC3(R.drawable.ic_music_forest_selected, R.drawable.ic_music_forest_normal, R.raw.forest, MusicEnum.LOCK_TYPE_VIP),
    MUSIC4(R.drawable.ic_music_sunrise_selected, R.drawable.ic_music_sunrise_normal, R.raw.sunrise, MusicEnum.LOCK_TYPE_VIP),
    MUSIC5(R.drawable.ic_music_night_selected, R.drawable.ic_music_night_normal, R.raw.night, MusicEnum.LOCK_TYPE_VIP),
    MUSIC6(R.drawable.ic_music_hawaii_selected, R.drawable.ic_music_hawaii_normal, R.raw.hawaii, MusicEnum.LOCK_TYPE_VIP),
    ;
    public int imgResIdOn;
    public int imgResIdOff;
    public int musicResId;
    public int lockType;
    /**
     * The constructor never sets this flag, so it starts false, and as a mutable enum field it is
     * shared by every user of the constant.
     */
    public boolean isBuy;

    public static final int LOCK_TYPE_FREE = 0;
    public static final int LOCK_TYPE_VIDEO = 1;
    public static final int LOCK_TYPE_VIP = 2;

    MusicEnum(int imgResIdOn, int imgResIdOff, int musicResId, int lockType) {
        this.imgResIdOn = imgResIdOn;
        this.imgResIdOff = imgResIdOff;
        this.musicResId = musicResId;
        this.lockType = lockType;
    }
}
