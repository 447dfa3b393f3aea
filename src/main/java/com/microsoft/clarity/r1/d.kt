package com.microsoft.clarity.r1

import androidx.work.impl.model.WorkTag
import androidx.work.impl.model.WorkTagDao

// Inserts one WorkTag per tag for the given work id.
object d {
    @JvmStatic
    fun a(dao: WorkTagDao, id: String, tags: Set<String>) {
        // This makes one insert per tag, and an empty set inserts nothing.
        tags.forEach {
            dao.insert(WorkTag(it, id))
        }
    }

    @JvmStatic
    fun b(dao: WorkTagDao, id: String, tags: Set<String>) {
        a(dao, id, tags)
    }
}
