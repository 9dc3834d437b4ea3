/*
 * Stores each cached response as a file whose name comes from two hashes of its key. The file
 * holds the key, the header pairs and the body in DataOutputStream format. It is written to a
 * temporary file and then renamed into place. get and put are synchronized on the instance, and
 * both ask the storage handler for the folder on each call. Reading a hit refreshes the file's
 * modification time, and a successful put ends by deleting the files touched longest ago until the
 * folder fits its bound.
 */
package com.app.china.framework.util.http.toolbox;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.L;
import com.app.china.framework.api.Api;
import com.app.china.framework.api.storage.DiskInfoItem;
import com.app.china.framework.api.storage.StorageHelper;
import com.app.china.framework.data.enums.FileFolderEnums;
import com.app.china.framework.data.enums.StorageSizeType;
import com.app.china.framework.util.http.base.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

/**
 * Keeps one file per cache key in the request_cache folder, which is looked up on every access:
 * a file removed from outside (the drawer's clear button) is simply a miss. When the folder grows
 * past its bound, the least recently used files are deleted.
 */
public class DiskBasedCache implements Cache {

    /**
     * StorageSizeType's "request_cache" value, for the total size of the preferred storage, is
     * read as megabytes.
     */
    private static long maxBytes(StorageHelper storage) {
        DiskInfoItem location = storage.getPreferPath(false);
        StorageSizeType type = location == null || location.getTotalType() == null
                ? StorageSizeType.no_use : location.getTotalType();
        // The config string is parsed as a long and shifted left by 20, which multiplies it by
        // 1,048,576: a value of 50 gives 52,428,800 bytes. A non-numeric value throws
        // NumberFormatException out of put after the file is already written.
        return Long.parseLong(type.getConfig("request_cache")) << 20;
    }

    private static StorageHelper storage() {
        return (StorageHelper) Api.storage.getHandler();
    }

    /**
     * The key is stored in the file, so two keys sharing a file name never read each other.
     */
    private static File fileFor(File folder, String key) {
        // The key is split at its middle and each half is hashed on its own, giving up to sixteen
        // hex digits. For a five-character key, half is 2, so the first two and the last three
        // characters are hashed.
        int half = key.length() / 2;
        return new File(folder, Integer.toHexString(key.substring(0, half).hashCode())
                + Integer.toHexString(key.substring(half).hashCode()));
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(storage().getFileFold(FileFolderEnums.request_cache), key);
        // A missing file, including one deleted from outside, is a plain miss.
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // A different key stored under the same name is a miss, but that file is kept.
            if (!key.equals(in.readUTF())) {
                return null;
            }
            Map<String, String> headers = CollectionBuilder.newHashMap();
            // This read order must match put's write order exactly: key, header count, name/value
            // pairs, body length, body.
            for (int n = in.readInt(); n > 0; n--) {
                headers.put(in.readUTF(), in.readUTF());
            }
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            // Touching the file on a hit is what makes prune's oldest-modified-first order a
            // least-recently-used order.
            file.setLastModified(System.currentTimeMillis());
            return new Entry(data, headers);
        } catch (IOException e) {
            L.e(e);
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        StorageHelper storage = storage();
        File folder = storage.getFileFold(FileFolderEnums.request_cache);
        File file = fileFor(folder, key);
        // The .tmp suffix keeps a half-written entry from being read, because get only opens the
        // name without the suffix.
        File tmp = new File(folder, file.getName() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            // writeUTF allows at most 65,535 encoded bytes per string; a longer key or header
            // throws UTFDataFormatException, and the entry is dropped.
            out.writeUTF(key);
            Map<String, String> headers = entry.responseHeaders;
            // A null header map is written as a count of zero, so get reads it back as an empty
            // map.
            out.writeInt(headers == null ? 0 : headers.size());
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    out.writeUTF(h.getKey());
                    out.writeUTF(h.getValue());
                }
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            L.e(e);
            tmp.delete();
            return;
        }
        // File.renameTo may fail when the target exists, so the old file is deleted and the rename
        // is tried once more. If that also fails, the entry is dropped and the old copy is already
        // gone.
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                tmp.delete();
                return;
            }
        }
        prune(folder, maxBytes(storage));
    }

    /**
     * Sums every file in the folder, including leftover .tmp files. With a 10 MB bound and files
     * of 4, 4 and 5 MB (oldest first), the total is 13 MB; deleting the oldest 4 MB leaves 9 MB,
     * and the loop stops.
     */
    private static void prune(File folder, long maxBytes) {
        File[] files = folder.listFiles();
        // listFiles gives null when the folder is missing or cannot be read.
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxBytes) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxBytes) {
                break;
            }
            long size = f.length();
            // A file that fails to delete is skipped without lowering the total.
            if (f.delete()) {
                total -= size;
            }
        }
        // Logs the size left, which can still exceed the bound when deletions fail.
        L.w("http cache", "pruned to", total);
    }
}
