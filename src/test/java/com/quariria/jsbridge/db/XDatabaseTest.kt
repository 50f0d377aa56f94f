/*
 * Creates the context provider, then uses the database's DAO to check that vehicle rows are kept
 * per user. A delete by user and serial number must leave other users' rows alone, and a later
 * insert adds to what remains.
 */
package com.quariria.jsbridge.db

import com.quariria.jsbridge.bean.db.VehicleListBean
import com.quariria.jsbridge.utils.JSContextProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XDatabaseTest {

    /** A new database gets its tables from the generated code; the DAO then stores, deletes and reads per user. */
    @Test
    fun keepsVehiclesPerUser() = runBlocking {
        // Created before the database is first used.
        Robolectric.buildContentProvider(JSContextProvider::class.java).create()
        val dao = XDatabase.instance.localData()
        dao.insertVehicleList(listOf(vehicle("SN1", "u1"), vehicle("SN2", "u2")))
        dao.deleteVehicleList("u1", "SN1")
        dao.insertVehicleList(listOf(vehicle("SN3", "u1")))

        // u1 held SN1, lost it to the delete, then gained SN3, so only SN3 is read for u1, while
        // u2 still has SN2.
        assertEquals(listOf("SN3"), dao.getVehicleList("u1").map { it.sn })
        assertEquals(listOf("SN2"), dao.getVehicleList("u2").map { it.sn })
    }

    private fun vehicle(sn: String, userId: String) = VehicleListBean(sn = sn, vin = null, userId = userId, selected = false)
}
