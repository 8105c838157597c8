/*
 * Converts cache values to and from byte streams; FileCache hands these methods the open stream of
 * the entry's file.
 */
package com.vm.applockpro.CleanerOtherModule.booster.utils.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CacheSerializer {

    void serializeToOutputStream(OutputStream out, Object obj) throws IOException;

    Object deserializeFromInputStream(InputStream in) throws IOException;
}
