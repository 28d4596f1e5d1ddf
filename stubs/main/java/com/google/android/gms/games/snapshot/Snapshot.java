// Stand-in for Play Games services' com.google.android.gms.games.snapshot.Snapshot (not served
// here): an opened saved game, its contents and metadata. Made by the stand-in SnapshotsClient.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
    private final String name;
    private final SnapshotContents contents;
    private final SnapshotMetadata metadata;

    /** For the stand-in SnapshotsClient. */
    public Snapshot(String name, byte[] bytes, SnapshotMetadata metadata) {
        this.name = name;
        this.contents = new SnapshotContents(bytes);
        this.metadata = metadata;
    }

    /** For the stand-in SnapshotsClient: the name it was opened with. */
    public String getName() {
        return name;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }
}
