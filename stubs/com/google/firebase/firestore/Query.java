// Stand-in for Firebase Firestore: a query over one collection of the in-process store. Each
// method returns a new query; get() runs it on the documents stored at that moment.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore store;
    final String path;
    private Map<String, Object> equalTo = new LinkedHashMap<>();
    private String orderField;
    private Direction direction = Direction.ASCENDING;
    private DocumentSnapshot after;
    private int limit = Integer.MAX_VALUE;

    Query(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(store, path);
        query.equalTo = new LinkedHashMap<>(equalTo);
        query.orderField = orderField;
        query.direction = direction;
        query.after = after;
        query.limit = limit;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.equalTo.put(field, value);
        return query;
    }

    /**
     * Replaces any earlier order, unlike Firestore, where each orderBy call adds a further sort
     * key.
     */
    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderField = field;
        query.direction = direction;
        return query;
    }

    /** Continues strictly after the given document in this query's order. */
    public Query startAfter(DocumentSnapshot snapshot) {
        Objects.requireNonNull(snapshot, "Provided snapshot must not be null.");
        Query query = copy();
        query.after = snapshot;
        return query;
    }

    /**
     * No check on the value here, unlike Firestore, which throws IllegalArgumentException for a
     * limit that is not positive.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = (int) limit;
        return query;
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> matches = new ArrayList<>();
        synchronized (store) {
            for (Map.Entry<String, Map<String, Object>> entry : store.documents(path).entrySet()) {
                Map<String, Object> fields = entry.getValue();
                boolean matching = orderField == null || fields.get(orderField) != null;
                for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
                    matching &= Objects.equals(fields.get(condition.getKey()), condition.getValue());
                }
                if (matching) {
                    matches.add(new DocumentSnapshot(entry.getKey(), fields));
                }
            }
        }
        // Documents are ordered by the field, then by id, as Firestore does, so that a cursor
        // has one place even among equal values.
        Comparator<DocumentSnapshot> order = Comparator.comparing(DocumentSnapshot::getId);
        if (orderField != null) {
            order = Comparator.<DocumentSnapshot, Comparable>comparing(
                    document -> (Comparable) document.data.get(orderField)).thenComparing(order);
        }
        if (direction == Direction.DESCENDING) {
            order = order.reversed();
        }
        matches.sort(order);
        if (after != null) {
            Comparator<DocumentSnapshot> finalOrder = order;
            matches.removeIf(document -> finalOrder.compare(document, after) <= 0);
        }
        return Tasks.forResult(new QuerySnapshot(matches.subList(0, Math.min(limit, matches.size()))));
    }
}
