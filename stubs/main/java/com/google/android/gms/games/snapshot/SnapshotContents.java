// Stand-in for Play Games services' com.google.android.gms.games.snapshot.SnapshotContents (not
// served here): the bytes of an opened saved game, replaced by writeBytes until it is committed.
package com.google.android.gms.games.snapshot;

public final class SnapshotContents {
    private byte[] bytes;

    SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    /** A copy of the contents. */
    public synchronized byte[] readFully() {
        return bytes.clone();
    }

    public synchronized boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }
}
