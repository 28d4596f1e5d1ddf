// Stand-in for Play Games services' com.google.android.gms.games.snapshot.SnapshotMetadata (not
// served here): the description of a saved game (null until one is committed).
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
    private final String description;

    /** For the stand-in SnapshotsClient. */
    public SnapshotMetadata(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
