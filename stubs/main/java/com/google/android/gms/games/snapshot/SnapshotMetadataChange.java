// Stand-in for Play Games services' com.google.android.gms.games.snapshot.SnapshotMetadataChange
// (not served here): the metadata a commit writes; the stand-in keeps only the description.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
    private final String description;

    private SnapshotMetadataChange(String description) {
        this.description = description;
    }

    /** The description to commit, or null to keep the one the snapshot has. */
    public String getDescription() {
        return description;
    }

    public static final class Builder {
        private String description;

        public Builder fromMetadata(SnapshotMetadata metadata) {
            description = metadata.getDescription();
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
