package app.work;

import java.util.LinkedHashSet;
import java.util.UUID;

import app.support.WorkEntry;

/**
 * Adds nothing to CardStatusResult; the constructor only forwards id, entry and tags.
 */
public final class WorkSpecEnqueue extends CardStatusResult {
    public WorkSpecEnqueue(UUID uuid, WorkEntry workEntry, LinkedHashSet tags) {
        super(uuid, workEntry, tags);
    }
}
