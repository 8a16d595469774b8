// Small working replacement of the music SDK's catalogue server: it searches the catalogue in
// stubs/assets/cmmusic/catalogue.txt (music id, song name, comma-separated charts; tab-separated).
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class MusicQueryInterface {
    /** The songs whose name contains the URL-encoded key. */
    public static MusicListRsp getMusicsByKey(Context context, String key, String type, int pageNumber,
            int numberPerPage) {
        String name = URLDecoder.decode(key, StandardCharsets.UTF_8);
        return query(context, song -> song[1].contains(name), pageNumber, numberPerPage);
    }

    public static MusicListRsp getMusicsByChartId(Context context, String chartId, int pageNumber,
            int numberPerPage) {
        return query(context, song -> Arrays.asList(song[2].split(",")).contains(chartId), pageNumber,
                numberPerPage);
    }

    /** Whether the catalogue holds the song, and so a source for it. */
    static boolean holds(Context context, String musicId) {
        return query(context, song -> song[0].equals(musicId), 1, 1).getResCounter() > 0;
    }

    private static MusicListRsp query(Context context, Predicate<String[]> match, int pageNumber,
            int numberPerPage) {
        List<MusicInfo> found = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("cmmusic/catalogue.txt"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] song = line.split("\t");
                if (match.test(song)) {
                    found.add(new MusicInfo(song[0], song[1]));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int from = Math.min(found.size(), (pageNumber - 1) * numberPerPage);
        return new MusicListRsp("000000", "成功", found.size(),
                found.subList(from, Math.min(found.size(), from + numberPerPage)));
    }
}
