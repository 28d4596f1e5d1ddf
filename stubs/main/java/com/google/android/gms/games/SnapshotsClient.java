// Stand-in for Play Games services' com.google.android.gms.games.SnapshotsClient (not served here):
// saved games kept in LocalPlayGames.snapshots/.snapshotDescriptions. open() hands out a copy of the
// committed contents; commitAndClose() stores the snapshot's contents and the change's description.
// There is one device, so there are no conflicts and the conflict policy is not used.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SnapshotsClient {
    SnapshotsClient() {
    }

    public static final class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        byte[] bytes;
        String description;
        synchronized (LocalPlayGames.snapshots) {
            bytes = LocalPlayGames.snapshots.get(fileName);
            description = LocalPlayGames.snapshotDescriptions.get(fileName);
        }
        if (bytes == null) {
            if (!createIfNotFound) return Tasks.forException(new IllegalStateException("No snapshot named " + fileName));
            bytes = new byte[0];
        }
        Snapshot snapshot = new Snapshot(fileName, bytes.clone(), new SnapshotMetadata(description));
        return Tasks.forResult(new DataOrConflict<>(snapshot));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        String description = metadataChange.getDescription();
        if (description == null) description = snapshot.getMetadata().getDescription();
        byte[] bytes = snapshot.getSnapshotContents().readFully();
        synchronized (LocalPlayGames.snapshots) {
            LocalPlayGames.snapshots.put(snapshot.getName(), bytes);
            LocalPlayGames.snapshotDescriptions.put(snapshot.getName(), description);
        }
        return Tasks.forResult(new SnapshotMetadata(description));
    }

    /** An open snapshot holds only a copy here, so dropping it leaves the committed contents as they were. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }
}
