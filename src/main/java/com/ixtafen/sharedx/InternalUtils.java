/*
 * Streams every byte from an input to an output through a 4096-byte buffer and leaves both streams
 * open for the caller to close.
 */
package com.ixtafen.sharedx;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class InternalUtils {
    static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] bytes = new byte[4096];
        while (true) {
            int n = input.read(bytes);
            // read returns -1 at end of stream, so this is where the loop stops.
            if (n <= 0) {
                break;
            }
            output.write(bytes, 0, n);
        }
    }
}
