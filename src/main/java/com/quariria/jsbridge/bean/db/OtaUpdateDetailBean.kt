/*
 * Serializable holder for one update task's details, whose toString lists all eight fields in
 * declaration order.
 */
package com.quariria.jsbridge.bean.db

import java.io.Serializable

data class OtaUpdateDetailBean(
    var sn: String? = null,
    var appointTime: Long = 0L,
    var createPlanTime: Long = 0L,
    var exitAppoint: Boolean = false,
    var systemAppointTime: String? = null,
    var targetVersion: String? = null,
    var taskId: Int = 0,
    var noteList: List<NoteBean>? = null,
) : Serializable {

    /**
     * noteList prints through the list's own toString, and null fields appear as "null".
     */
    override fun toString(): String {
        return "OtaUpdateDetailBean(" +
                "sn=$sn, " +
                "appointTime=$appointTime, " +
                "createPlanTime=$createPlanTime, " +
                "exitAppoint=$exitAppoint, " +
                "systemAppointTime=$systemAppointTime, " +
                "targetVersion=$targetVersion, " +
                "taskId=$taskId, " +
                "noteList=$noteList)"
    }
}
