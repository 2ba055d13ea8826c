/*
 * Input-stream wrapper whose skip keeps going until n bytes are gone. Whenever the wrapped skip
 * returns 0, it reads one byte instead, and it stops early at end of stream.
 */
package com.altanex.musicplayer.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PatchInputStream extends FilterInputStream {
    public PatchInputStream (InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long m = 0L;
        while (m < n) {
            long _m = in.skip(n-m);
            if (_m == 0L) {
                // The underlying skip made no progress: consume one byte by reading
                int i = read();
                // At end of stream it returns the partial count, e.g. 4 when n was 10.
                if (i < 0) return m;
                _m = 1L;
            }
            m += _m;
        }

        return m;
    }
}
