/*
 * Configures DiTing with a callback that records each sent string, then fires event 3013. The
 * single string sent is Base64-decoded, without line wraps, into a ReportItem protobuf whose
 * latitude and locate timestamp must both be zero; single() fails unless exactly one string was
 * sent.
 */
package com.quariria.jsbridge.diting

import android.util.Base64
import app_protoc.AppReportItems.ReportItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiTingTest {

    @Test
    fun locationEventWithoutAFixReportsZeros() {
        val sent = mutableListOf<String>()
        DiTing.INSTANCE.config("user", "device", "sn", "app", {}) { sent.add(it) }

        DiTing.INSTANCE.traceEvent(3013)

        val item = ReportItem.parseFrom(Base64.decode(sent.single(), Base64.NO_WRAP))
        assertEquals(0.0, item.locationData.latitude, 0.0)
        assertEquals(0L, item.locationData.locateTimestamp)
    }
}
