// Stand-in, not part of the library: the device's stat(2) (see README).
package com.velnenor.standin;

import android.system.ErrnoException;
import android.system.StructStat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * Stand-in for the device's stat(2) (Os.stat) under Robolectric, whose own derives the mode from
 * what the JVM may do with the file, so that every writable file looks world-writable: this one
 * reports the file's real mode bits. A test takes it with
 * {@code @Config(shadows = FileStatStandIn.class)}.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class FileStatStandIn extends ShadowLinux {
    @Override
    @Implementation
    public StructStat stat(String path) throws ErrnoException {
        StructStat stat = super.stat(path);
        try {
            int mode = (Integer) Files.getAttribute(Paths.get(path), "unix:mode");
            return new StructStat(stat.st_dev, stat.st_ino, mode, stat.st_nlink, stat.st_uid,
                    stat.st_gid, stat.st_rdev, stat.st_size, stat.st_atime, stat.st_mtime,
                    stat.st_ctime, stat.st_blksize, stat.st_blocks);
        } catch (IOException e) {
            // When the mode cannot be read this way, Robolectric's stat comes back unchanged with
            // its derived mode, while the device's stat(2) always reports the file's real mode
            // bits.
            return stat;
        }
    }
}
