/*
 * Turns each remaining row into a Relation, reading node_pid, relation_name and language by name.
 * The cursor is consumed but not closed, and no rows give an empty list.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.Relation;

import java.util.ArrayList;
import java.util.List;

import static io.calvaza.android.manager.tourdata.utils.SqlUtils.stringFor;

/**
 * One relation per VIEW_RELATIONS row.
 */
public class CursorToListRelationConverter implements Converter<Cursor, List<Relation>> {

    @Override
    public List<Relation> convert(Cursor cursor) {
        final List<Relation> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Row order is kept, so the list follows whatever order the query returned.
            list.add(Relation.Builder.relation()
                    .withNodeId(stringFor(cursor, "node_pid"))
                    .withName(stringFor(cursor, "relation_name"))
                    .withLanguage(stringFor(cursor, "language"))
                    .build());
        }
        return list;
    }
}
