package com.eldevan.happy.twittergewe23x10ed.utils;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.io.InputStream;

/**
 * HLS playlist parser used by the players' HlsPlaylistParserFactory; parses master and media
 * playlists through ExoPlayer's HlsPlaylistParser (final, so it is wrapped rather than extended).
 */
public class M3U8Parser implements ParsingLoadable.Parser<HlsPlaylist> {
    private final HlsPlaylistParser parser;

    public M3U8Parser() {
        parser = new HlsPlaylistParser();
    }

    public M3U8Parser(HlsMasterPlaylist masterPlaylist) {
        parser = new HlsPlaylistParser(masterPlaylist, null);
    }

    @Override
    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        return parser.parse(uri, inputStream);
    }
}
