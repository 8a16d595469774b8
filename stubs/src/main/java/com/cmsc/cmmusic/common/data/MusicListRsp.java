// Stand-in for the music SDK's MusicListRsp: one page of a catalogue query and the count of all
// matches.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class MusicListRsp extends Result {
    private final int resCounter;
    private final List<MusicInfo> musics;

    public MusicListRsp(String resCode, String resMsg, int resCounter, List<MusicInfo> musics) {
        super(resCode, resMsg);
        this.resCounter = resCounter;
        this.musics = musics;
    }

    public int getResCounter() {
        return resCounter;
    }

    public List<MusicInfo> getMusics() {
        return musics;
    }
}
