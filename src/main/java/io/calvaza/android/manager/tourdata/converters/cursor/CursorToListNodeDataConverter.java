/*
 * Maps each remaining row of a node query to a NodeData, in cursor order, reading columns by name
 * through SqlUtils. The id comes from the pid column and the tags from stringsFor. The cursor is
 * never closed here, so the caller keeps ownership of it.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.NodeData;

import java.util.ArrayList;
import java.util.List;

import static io.calvaza.android.manager.tourdata.utils.SqlUtils.stringFor;
import static io.calvaza.android.manager.tourdata.utils.SqlUtils.stringsFor;

/**
 * One node per row; tags are a comma list.
 */
public class CursorToListNodeDataConverter implements Converter<Cursor, List<NodeData>> {

    @Override
    public List<NodeData> convert(Cursor cursor) {
        final List<NodeData> list = new ArrayList<>();
        // The loop starts from the cursor's current position. A fresh cursor yields all rows,
        // while one that was already moved skips the earlier rows. No rows gives an empty list,
        // never null.
        while (cursor.moveToNext()) {
            list.add(NodeData.Builder.nodeData()
                    .withId(stringFor(cursor, "pid"))
                    .withType(stringFor(cursor, "type"))
                    .withFormat(stringFor(cursor, "format"))
                    .withDate(stringFor(cursor, "date"))
                    .withTitle(stringFor(cursor, "title"))
                    .withSubject(stringFor(cursor, "subject"))
                    .withDescription(stringFor(cursor, "description"))
                    .withTags(stringsFor(cursor, "tags"))
                    .build());
        }
        return list;
    }
}
