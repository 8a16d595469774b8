// Stand-in for the music SDK's MusicInfo: one song of the catalogue.
package com.cmsc.cmmusic.common.data;

public class MusicInfo {
    private final String musicId;
    private final String songName;

    public MusicInfo(String musicId, String songName) {
        this.musicId = musicId;
        this.songName = songName;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getSongName() {
        return songName;
    }

    @Override
    public String toString() {
        return "MusicInfo{musicId=" + musicId + ", songName=" + songName + "}";
    }
}
