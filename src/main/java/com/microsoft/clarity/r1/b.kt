/*
 * Splits a WorkGenerationalId into its workSpecId and generation to fetch or delete the matching
 * SystemIdInfo row through the DAO.
 */
package com.microsoft.clarity.r1

import androidx.work.impl.model.SystemIdInfo
import androidx.work.impl.model.SystemIdInfoDao
import androidx.work.impl.model.WorkGenerationalId

// Looks up and removes SystemIdInfo entries by WorkGenerationalId.
object b {
    @JvmStatic
    fun a(dao: SystemIdInfoDao, id: WorkGenerationalId): SystemIdInfo? {
        return dao.getSystemIdInfo(id.workSpecId, id.generation)
    }

    @JvmStatic
    fun b(dao: SystemIdInfoDao, id: WorkGenerationalId): Unit {
        dao.removeSystemIdInfo(id.workSpecId, id.generation)
    }

    /**
     * c and d add no logic of their own and forward to a and b unchanged.
     */
    @JvmStatic
    fun c(dao: SystemIdInfoDao, id: WorkGenerationalId): SystemIdInfo? {
        return a(dao, id)
    }

    @JvmStatic
    fun d(dao: SystemIdInfoDao, id: WorkGenerationalId): Unit {
        b(dao, id)
    }
}
