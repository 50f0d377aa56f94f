/*
 * Sets up a JSCache for one user and marks it logged in, then tries twice to connect a vehicle
 * whose cache was just created. Both attempts must answer 3000, and the BLE state must be
 * DISCONNECTED between them. tearDown resets the shared cache so later tests don't see this user's
 * vehicle cache.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.ConnectState
import com.quariria.jsbridge.state.LoginState
import com.quariria.jsbridge.utils.JSContextProvider
import com.quariria.nokeeu.key.listener.VehicleConnectListener
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VehicleConnectExtendTest {

    @After
    fun tearDown() {
        JSCache.instance.get().reset()
    }

    /** A vehicle with no stored MAC answers 3000 and is not left connecting, so the next connect is tried again. */
    @Test
    fun connectWithoutAStoredMacCanBeTriedAgain() = runBlocking {
        Robolectric.buildContentProvider(JSContextProvider::class.java).create()
        JSCache.instance.init("u-connect", "")
        // Marks the SDK as logged in directly, with no cloud call.
        JSCache.instance.get().sdkLoginState = LoginState.LOGINED
        // The same cache object is read after the first connect, so its state reflects what
        // connectVehicle left.
        val cache = JSCache.instance.get().getOrCreateVehicleCache("SN-NOMAC")

        assertEquals(3000, VehicleConnectExtend.connectVehicle("SN-NOMAC", VehicleConnectListener()).code)
        assertEquals(ConnectState.DISCONNECTED, cache.bleConnectState)
        assertEquals(3000, VehicleConnectExtend.connectVehicle("SN-NOMAC", VehicleConnectListener()).code)
    }
}
