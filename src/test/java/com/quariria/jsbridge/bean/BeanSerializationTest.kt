/*
 * Checks that three beans come back equal to the originals after a write and read through Java
 * object streams; two of them hold lists of nested beans. roundTrip writes into a byte array and
 * reads a new object back, so a bean or nested bean that isn't Serializable makes writeObject
 * throw. The assertions pass only if the beans compare by value rather than by identity.
 */
package com.quariria.jsbridge.bean

import com.quariria.jsbridge.bean.command.CommandBean
import com.quariria.jsbridge.bean.db.NoteBean
import com.quariria.jsbridge.bean.db.OtaUpdateDetailBean
import com.quariria.jsbridge.bean.net.response.IoTAddressBean
import com.quariria.jsbridge.bean.net.response.LoginBean
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class BeanSerializationTest {

    /**
     * Both object streams are closed by use as soon as the object is written or read.
     */
    private fun roundTrip(bean: Serializable): Any {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(bean) }
        return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() }
    }

    @Test
    fun beansWithNestedBeansSurviveJavaSerialization() {
        val command = CommandBean(tag = 5, value = 2, alias = "lock")
        val ota = OtaUpdateDetailBean(sn = "SN1", noteList = listOf(NoteBean("title", "content")))
        val login = LoginBean(userId = "u1", aliIotAddressList = arrayListOf(IoTAddressBean("host", "1883")))

        assertEquals(command, roundTrip(command))
        assertEquals(ota, roundTrip(ota))
        assertEquals(login, roundTrip(login))
    }
}
