/*
 * Caches the user's vehicle list, vehicle details and per-vehicle device records in three Room
 * tables: VehicleListTb, VehicleDetailTb and VehicleDeviceTb. List and detail rows are looked up
 * by userId and sn, while device rows are looked up by sn alone. Every query filtered by userId
 * alone returns rows in ascending operationTime order. All @Insert methods use REPLACE, so
 * inserting a row whose key already exists overwrites it. The non-suspend readers run on the
 * calling thread, which XDatabase permits on the main thread. The default methods chain the
 * generated calls in the order written, as separate statements.
 */
package com.quariria.jsbridge.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.quariria.jsbridge.bean.db.VehicleDetailBean
import com.quariria.jsbridge.bean.db.VehicleDeviceBean
import com.quariria.jsbridge.bean.db.VehicleListBean

/**
 * 常用参数本地缓存
 */
@Dao
interface CommonDao {

    /** VehicleListTb 开始 ==========================================*/

    /** 根据用户id同步获取对应车辆列表信息 */
    @Query("select * from VehicleListTb where userId = :userId order by operationTime asc")
    fun getVehiclesListSync(userId: String): List<VehicleListBean>

    /** 插入 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVehicleList(vehicleListBean: List<VehicleListBean>)

    /** 删除 */
    @Delete
    suspend fun deleteVehicleList(data: Array<VehicleListBean>)

    /** 根据userId及sn删除车辆信息*/
    @Query("delete from VehicleListTb where userId = :userId and sn = :sn")
    suspend fun deleteVehicleList(userId: String, sn: String)

    /** 删除所有车辆信息数据 */
    @Query("delete from VehicleListTb")
    suspend fun deleteVehicleListAll()

    /** 获取 */
    @Query("select * from VehicleListTb order by operationTime asc")
    suspend fun getVehicleList(): List<VehicleListBean>

    /** 根据用户id获取对应车辆列表信息*/
    @Query("select * from VehicleListTb where userId = :userId order by operationTime asc")
    suspend fun getVehicleList(userId: String): List<VehicleListBean>

    /** 获取车辆列表信息*/
    @Query("select * from VehicleListTb where sn = :sn and userId = :userId")
    suspend fun getVehicleList(sn: String, userId: String): List<VehicleListBean>

    /** 更新 */
    suspend fun updateVehicleList(vehicleBean: List<VehicleListBean>) {
        // 删除之前存在的车列表所有信息
        deleteVehicleListAll()
        // 新增当前绑定的车辆信息
        insertVehicleList(vehicleBean)
    }

    /** VehicleListTb 结束 ==========================================*/


    /** VehicleDetailTb 开始 ==========================================*/

    /** 插入 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVehicleDetail(vehicleList: List<VehicleDetailBean>)

    /**
     * Single-row form of insertVehicleDetail with the same REPLACE rule. An existing row with the
     * same key is replaced wholesale, so any field left unset on vehicleBean is lost rather than
     * merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVehicle(vehicleBean: VehicleDetailBean)

    /** 删除 */
    @Delete
    suspend fun deleteVehicle(data: Array<VehicleDetailBean>)

    /** 根据userId及sn删除车辆信息*/
    @Query("delete from VehicleDetailTb where userId = :userId and sn = :sn")
    suspend fun deleteVehicle(userId: String, sn: String)

    /** 删除所有车辆信息数据 */
    @Query("delete from VehicleDetailTb")
    suspend fun deleteVehicleDetailAll()

    /** 获取列表信息 */
    @Query("select * from VehicleDetailTb where userId = :userId order by operationTime asc")
    fun getVehicleDetailAll(userId: String): List<VehicleDetailBean>

    /** 根据用户id及sn获取对应车辆信息 */
    @Query("select * from VehicleDetailTb where sn = :sn and userId = :userId")
    fun getVehicleSync(sn: String, userId: String): VehicleDetailBean

    /** 根据用户id及sn获取对应车辆信息 */
    @Query("select * from VehicleDetailTb where sn = :sn and userId = :userId")
    suspend fun getVehicle(sn: String, userId: String): VehicleDetailBean

    /** 获取当前所有车辆长度 */
    @Query("select count(*) from VehicleDetailTb")
    suspend fun getVehicleCount(): Int

    /** 更新车辆列表信息 */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateVehicle(vehicleBean: VehicleDetailBean)

    /** VehicleDetailTb 结束 ==========================================*/


    /** VehicleDeviceTb 开始 ==========================================*/

    /** 插入 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVehicleDevice(vehicleDevice: VehicleDeviceBean)

    /** 根据sn删除车辆对应的设备信息*/
    @Query("delete from VehicleDeviceTb where sn = :sn")
    suspend fun deleteVehicleDevice(sn: String)

    /** 删除所有车辆设备信息数据 */
    @Query("delete from VehicleDeviceTb")
    suspend fun deleteVehicleDeviceAll()

    /** 根据sn获取车辆对应设备信息*/
    @Query("select * from VehicleDeviceTb where sn = :sn")
    suspend fun getVehicleDevice(sn: String): VehicleDeviceBean

    /** 更新 */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateVehicleDevice(vehicleBean: VehicleDeviceBean)

    /** 根据户id及sn删除车辆相关信息*/
    suspend fun deleteFormSn(userId: String, sn: String) {
        // First removes the VehicleListTb row for this user/sn pair. A missing row is not an
        // error, because a DELETE that matches nothing simply affects zero rows.
        deleteVehicleList(userId, sn)
        // Then removes the matching VehicleDetailTb row. VehicleDeviceTb is not touched here,
        // since its rows are keyed by sn only and are deleted through deleteVehicleDevice(sn).
        deleteVehicle(userId, sn)
    }

    /** 删除全部相关信息 */
    suspend fun deleteAll() {
        // 删除所有车辆列表缓存信息
        deleteVehicleListAll()
        // 删除所有车辆详情信息
        deleteVehicleDetailAll()
    }

    /** VehicleDeviceTb 结束 ==========================================*/
}
