package com.quariria.jsbridge.db

import android.database.sqlite.SQLiteDatabase
import com.quariria.jsbridge.bean.db.VehicleListBean
import com.quariria.jsbridge.utils.JSContextProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class XDatabaseTest {

    /** A database left at version 17 opens through migrations 17..20, and the DAO then stores and reads per user. */
    @Test
    fun migratesFromVersion17AndKeepsVehiclesPerUser() = runBlocking {
        Robolectric.buildContentProvider(JSContextProvider::class.java).create()
        val file = RuntimeEnvironment.getApplication().getDatabasePath("xPlan_app_db")
        file.parentFile?.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE vehicle_item_list (sn TEXT NOT NULL DEFAULT '', PRIMARY KEY (sn))")
            db.execSQL("CREATE TABLE vehicle_device_list (`sn` TEXT NOT NULL, `cipherSuiteCode` INTEGER NOT NULL, `hardwareVersion` TEXT NOT NULL, `bleFirmwareVersion` TEXT NOT NULL, `mainframeVersion` TEXT NOT NULL, `bleFirmwareBuildNO` TEXT NOT NULL, `vehicleIDNO` TEXT NOT NULL, `smartLock` INTEGER NOT NULL, `location` TEXT NOT NULL, PRIMARY KEY(`sn`))")
            db.version = 17
        }

        val dao = XDatabase.instance.localData()
        dao.insertVehicleList(listOf(vehicle("SN1", "u1"), vehicle("SN2", "u2")))
        dao.deleteVehicleList("u1", "SN1")
        dao.insertVehicleList(listOf(vehicle("SN3", "u1")))

        assertEquals(listOf("SN3"), dao.getVehicleList("u1").map { it.sn })
        assertEquals(listOf("SN2"), dao.getVehicleList("u2").map { it.sn })
    }

    private fun vehicle(sn: String, userId: String) = VehicleListBean(sn = sn, vin = null, userId = userId, selected = false)
}
