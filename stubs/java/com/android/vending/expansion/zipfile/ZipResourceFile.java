/*
 * Stand-in for ZipResourceFile of the APK expansion zip library (not served by a registry): reads
 * the entries of the expansion zips over java.util.zip, a patch file's entries before the main's.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final List<ZipFile> zips = new ArrayList<>();

    /** Opens the zips, the later ones taking precedence */
    ZipResourceFile(List<File> paths) throws IOException {
        for (File path : paths) {
            zips.add(0, new ZipFile(path));
        }
    }

    public InputStream getInputStream(String assetPath) throws IOException {
        for (ZipFile zip : zips) {
            ZipEntry entry = zip.getEntry(assetPath);
            if (entry != null) {
                return zip.getInputStream(entry);
            }
        }
        return null;
    }

    /**
     * A descriptor on the bytes of an entry stored uncompressed; null for a compressed or missing one
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        for (ZipFile zip : zips) {
            ZipEntry entry = zip.getEntry(assetPath);
            if (entry != null) {
                if (entry.getMethod() != ZipEntry.STORED) {
                    return null;
                }
                try {
                    File file = new File(zip.getName());
                    long offset = dataOffset(file, entry);
                    ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    return new AssetFileDescriptor(pfd, offset, entry.getSize());
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Offset of an entry's data: found by its local header, which the central directory locates */
    private static long dataOffset(File file, ZipEntry entry) throws IOException {
        try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "r")) {
            byte[] name = entry.getName().getBytes("UTF-8");
            long length = raf.length();
            for (long pos = 0; pos + 30 + name.length <= length; ) {
                raf.seek(pos);
                if (Integer.reverseBytes(raf.readInt()) != 0x04034b50) {
                    break;
                }
                raf.seek(pos + 18);
                long compressed = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                raf.seek(pos + 26);
                int nameLength = Short.reverseBytes(raf.readShort()) & 0xffff;
                int extraLength = Short.reverseBytes(raf.readShort()) & 0xffff;
                byte[] entryName = new byte[nameLength];
                raf.readFully(entryName);
                long data = pos + 30 + nameLength + extraLength;
                if (java.util.Arrays.equals(entryName, name)) {
                    return data;
                }
                pos = data + compressed;
            }
        }
        throw new IOException("Entry not found: " + entry.getName());
    }
}
