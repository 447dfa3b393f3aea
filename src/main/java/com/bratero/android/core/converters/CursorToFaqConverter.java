/*
 * Groups cursor rows by parent pid into FAQ groups. Each group holds its child pids in row order,
 * and the groups come back in the order their parent first appears.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;
import android.util.Pair;

import com.bratero.android.core.data.navigation.faq.FAQGroup;
import com.bratero.android.utils.CursorUtils;

import io.calvaza.android.common.Converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts a {@link Cursor} into a {@link List} of {@link FAQGroup}.
 */

public class CursorToFaqConverter implements Converter<Cursor, List<FAQGroup>> {

    @Override
    public List<FAQGroup> convert(final Cursor cursor) {
        final Map<String, Pair<Integer, List<String>>> faqMap = new HashMap<>();
        while (cursor.moveToNext()) {
            final String parentPid = CursorUtils.stringFor(cursor, "parentPid");
            Pair<Integer, List<String>> poiPair;
            final int position;
            List<String> questions;
            if (!faqMap.containsKey(parentPid)) {
                // A new parent's position is the current map size, so positions run 0, 1, 2 in
                // first-seen order. For example, parents A, B, A give A→0 with two children and
                // B→1.
                position = faqMap.size();
                questions = new ArrayList<>();
            } else {
                poiPair = faqMap.get(parentPid);
                position = poiPair.first;
                questions = poiPair.second;
            }
            final String childPid = CursorUtils.stringFor(cursor, "childPid");
            questions.add(childPid);
            // Pair is immutable, so a new pair is stored each time. The question list inside is
            // the same object, so children accumulate.
            poiPair = Pair.create(position, questions);
            faqMap.put(parentPid, poiPair);
        }
        // Each index below the map size was given to exactly one parent, so every array slot is
        // filled.
        final FAQGroup[] faq = new FAQGroup[faqMap.size()];
        for (final Map.Entry<String, Pair<Integer, List<String>>> entry : faqMap.entrySet()) {
            final int position = entry.getValue().first;
            final String parentPid = entry.getKey();
            final List<String> childPid = entry.getValue().second;
            faq[position] = FAQGroup.Builder.faqGroup()
                    .withPoiId(parentPid)
                    .withChildPoiIds(childPid)
                    .build();
        }
        // Arrays.asList gives a fixed-size list backed by the array.
        return Arrays.asList(faq);
    }
}
