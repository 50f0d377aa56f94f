/*
 * Holds the codes and header names of an app event-reporting scheme as compile-time constants,
 * grouped by nesting. PBType carries a tag and four groups: Event holds one-off event codes,
 * mostly 3001–3139; Counter holds state codes from 3501; Error and Support hold small result
 * values. The small objects nested inside Event and Counter list the integer values a reported
 * state can take. All members are const val, so each value is inlined where it is used, and
 * callers must be recompiled after a number changes. Across Event and Counter as written, no two
 * codes share a value.
 */
package com.quariria.jsbridge.diting

object ConstantSdk {

    /**
     * HTTP matches header field names without regard to case, so the different capitalisation of
     * these two names does not affect matching.
     */
    const val HEADER_TRACE_ID = "X-Nokey-TraceId"
    const val HEADER_SPAN_ID = "X-nokey-SpanId"

    /**
     * 对应的类型
     */
    object PBType {
        /**
         * Single string tag for the group; the numeric codes are kept separately in Event,
         * Counter, Error and Support.
         */
        const val TAG = "appCounter"

        /**
         * Event codes start at 3001 and are not contiguous: some numbers are left unassigned, and
         * declaration order does not affect any value.
         */
        object Event {
            const val Counter = 3001 //用户需要的某个计数
            const val BleStartScan = 3002 //开始扫描蓝牙设备
            const val BleFindTargetDevice = 3003 //找到指定设备
            const val BleConnectStart = 3004 //启动连接
            const val BleConnectFinish = 3005 //连接完成
            const val MQTTConnectStart = 3006 // MQTT连接开始
            const val VehicleStatusBle = 3007 //设置车辆状态
            const val VehicleStatusRsp = 3008 //车辆状态回调
            const val VehicleCommandBle = 3009 //车辆控制指令事件
            const val VehicleCommandRsp = 3010 //车辆控制回调
            const val BleDisconnected = 3011 //断开连接
            const val MQTTDisconnected = 3012 //MQTT断开连接
            const val LocationData = 3013 //位置信息

            const val NetworkReachability = 3014 //网络环境
            const val VINBle = 3015 //VIN底层信息
            const val SmartLockRiskManager = 3016 //设备风险管控
            const val VehicleIDNO = 3017 //VehicleIDNO
            const val MobileInfo = 3018 //MobileInfo信息
            const val VehicleBaseInfo = 3019 //车辆静态信息
            const val RangeData = 3020 //Range 信息
            const val BleVehicleCommand = 3021//蓝牙主动请求车辆信息
            const val RSPVehicleCommand = 3022//RSPSecurityBox 车辆控制车辆信息
            const val OtaCurrentVersion = 3023//OtaCurrentVersion 当前版本
            const val OtaStartUpdate = 3024//点击开始升级
            const val OtaMqttMessage = 3025 //OtaMqttMessage中间态
            const val OtaUpdateResult = 3026 //Ota升级结果
            /**
             * 3027 is unassigned; the sequence jumps from OtaUpdateResult 3026 to 3028.
             */
            const val SSO = 3028 //单点登录
            const val RefreshTokenStart = 3029 //开始刷新token
            const val RefreshTokenResult = 3030//刷新token
            const val UserLogin = 3031//开始登录
            const val UserLoginResult = 3032//登录结果
            const val BLELog = 3033 //BDI LOG
            const val VehicleTransferResult = 3034 //车辆转让结果
            const val VehicleShare = 3035 // 车辆分享
            const val VehicleShareResult = 3036 //车辆分享结果
            const val LoginOut = 3037 //退出登录
            const val ScanVehicle = 3038 //扫描有车
            const val ChangeVehicleModel = 3039//切换车型
            const val BindResult = 3040 //绑定结果

            const val PushMessage = 3041 //推送消息的接收情况
            const val Renewal = 3042 //续签
            const val RenewalResult = 3043 //续签映射关系表成功
            const val MqttVehicleState = 3044//获取Mqtt连接成功
            /**
             * 3045 and 3046 are skipped, so UnRegisterResult follows MqttVehicleState 3044 at
             * 3047.
             */
            const val UnRegisterResult = 3047 //注销结果


            const val NetRequestAndResponse = 3048//网络请求与响应
            const val BleAndRSPDoctor = 3049 //BleAndRSPDoctor
            const val BleConnectionTime = 3050 //BleConnectionTime
            const val BleFFExchangeTime = 3051 //BleFFExchangeTime

            const val NetworkLogin = 3052 //云端登录
            const val NetworkSendCaptcha = 3053 //发送验证码
            const val NetworkRefreshToken = 3054 //刷新token
            const val NetworkLogout = 3055 //登出
            const val NetworkReportToken = 3056 //上报私钥
            const val NetworkCheckBindingQRCode = 3057//绑定二维码
            const val NetworkModels = 3058//获取车型列表
            const val NetworkBindVehicle = 3059//车辆绑定
            const val NetworkModifyVehicleModel = 3060//修改车辆名称
            /**
             * 3061 is unassigned, between NetworkModifyVehicleModel 3060 and this 3062.
             */
            const val NetworkVehicleByRoleId = 3062//获取车辆列表
            const val NetworkGetVehicleBySn = 3063//单一车
            const val NetworkVehicleUpdate = 3064//修改车辆配置信息
            const val NetworkVehicleUnbind = 3065//解绑车辆
            const val NetworkVehicleHide = 3066//隐藏车辆
            const val NetWorkDownloadKey = 3067//下载秘钥
            const val NetworkShareKey = 3068//分享秘钥
            const val NetworkShareKeyWithWechat = 3069//分享微信
            const val NetworkKeyList = 3070 //秘钥列表
            const val NetworkKeyHide = 3071//隐藏秘钥
            const val NetworkKeyRevokeApply = 3072//回收秘钥申请
            const val NetworkKeyRevokeReport = 3073//回收秘钥确认
            const val NetworkKeyRevoke = 3074//回收秘钥
            const val NetworkKeyTransfer = 3075//秘钥转让

            /**
             * 3076 and 3077 are unassigned; the OTA network codes resume at 3078.
             */
            const val NetworkOtaReportVersion = 3078//Ota版本上报
            const val NetworkOtaUpgradeReport = 3079//Ota状态上报
            const val NetworkOtaCheck = 3080//Ota检查升级
            const val NetworkRangeQuery = 3082//Range 信息查询
            const val NetworkRangeUpdate = 3083//Range 信息更新
            const val NetworkVehicleOnlineStatue = 3084//车辆在线状态
            const val NetworkVehicleRemoteStatus = 3085//车辆远程状态
            const val NetworkRemoteCmd = 3086//车辆指令请求
            /**
             * 3087 through 3090 are unassigned.
             */
            const val NetworkQueryUserInfo = 3091//用户信息查询
            const val NetworkUpdateUserInfo = 3092//用户信息更新
            const val NetworkGetVehiclePosition = 3093//获取车辆位置

            /**
             * 3094 is unassigned, between NetworkGetVehiclePosition 3093 and 3095.
             */
            const val NetworkRestart = 3095//重启
            const val NetworkSaveVehicleConfig = 3096//保存车辆配置
            const val NetworkSetVehicleConfig = 3097//更新车辆配置
            const val NetworkGetVehicleConfig = 3098//获取配置

            const val NetworkRemoteOTACheck = 3099//远程升级
            const val NetworkExeRemoteOTAUpgrade = 3100//远程升级
            const val NetworkGetOTADetailStatus = 3101//远程升级状态
            const val NetworkOTARetry = 3102//远程升级重试

            /**
             * 3103 and 3104 are unassigned before the order codes.
             */
            const val NetworkCreateOrder = 3105 //创建订单
            const val NetworkOrderQuery = 3106//查询订单
            const val NetworkOrderConfirm = 3107//更新订单
            const val NetworkVehicleConfig = 3112//查询车辆信息
            /**
             * Declared after 3112 but numbered 3111. Each const stands alone, so source order has
             * no bearing on values, and 3108, 3109 and 3113 stay unassigned.
             */
            const val NetworkQueryActiveProduct = 3111//查询有效条目


            /**
             * Together with the two codes above, 3110 fills the run 3110–3112, even though it is
             * declared last.
             */
            const val NetworkLogoff = 3110//注销

            const val BleConnectPreCondition = 3114//复用与首连
            const val BleConnectProperty = 3115//首次连接上报
            const val BlePrepareConnect = 3116//开始建立连接

            /**
             * 3117 is unassigned, between BlePrepareConnect 3116 and 3118.
             */
            const val BleGattStartConnect = 3118//Gatt连接上报
            const val BleGattConnectSuccess = 3119//Gatt连接成功

            const val BleOpenNotify = 3120//开启Notify上报
            const val BleMtuExchange = 3121//MTU Exchange
            const val BleFFExchange = 3122//BleFFExchange
            const val BleRTCCalibration = 3123//RTC校准结果
            const val BleAuthStart = 3124//BleAuthStart
            const val BleAuthResult = 3125//BleAuthResult
            const val BleIdentificationFinish = 3126//Ble执行身份认证结束
            const val BlePair = 3127 //Ble配对
            const val BleCustomerDataTransfer = 3128//客户数据传输
            const val BleAuthTime = 3129 //BleAuthTime
            /**
             * 3130 is unassigned, so BleCommunityTime follows BleAuthTime 3129 at 3131.
             */
            const val BleCommunityTime = 3131 //BleCommunityTime
            const val BleExecuteTime = 3132 //BleExecuteTime

            const val Net4GCommunityTime = 3133 //Net4GCommunityTime
            const val Net4GExecuteTime = 3134 //Net4GExecuteTime

            const val ExperienceProductAgreeAutoPay = 3135 //organizationAgree 第一步云端同意
            const val ExperienceProductOrderDetail = 3136 //organizationOrderDetail 第四步:查询畅行订单（待支付的）
            const val ExperienceProductRemove = 3137 //removeExperienceProduct 第六步:取消试驾
            const val ExperienceProductPayOrder = 3138 //payExperienceProductOrder 第五步:支付
            const val ExperienceProductInfo = 3139 //QueryExperienceProductInfo
            /**
             * SupportNFC is the only Event code outside the 30xx–31xx run. Its 3519 comes right
             * after Counter's highest code 3518 and matches none of the Counter codes.
             */
            const val SupportNFC = 3519

            /**
             * -1 and 0 mark absent or unknown, 1 is other and 2 is Wi-Fi. Then 3 to 6 cover 2G to
             * 5G in generation order, so a larger cellular value means a newer generation.
             */
            object NetWorkAbility {
                const val NET_NAN = -1
                const val NET_UNKNOWN = 0
                const val NET_OTHER = 1
                const val NET_WIFI = 2
                const val NET_2G = 3
                const val NET_3G = 4
                const val NET_4G = 5
                const val NET_5G = 6
            }

            /**
             * Binary online flag: 0 is offline and 1 is online.
             */
            object MqttIsOnLine {
                const val offLine = 0
                const val onLine = 1
            }

            /**
             * Share channel values start at 1; 0 is not a defined share type.
             */
            object ShareType {
                const val mobile = 1
                const val wechat = 2
                const val qrCode = 3
            }
        }

        /**
         * Counter codes run from 3501 to 3518, a block separate from the Event codes, so the two
         * groups do not overlap.
         */
        object Counter {
            const val RspConnectState = 3501 //钥匙连接下的状态
            const val RspVehicleStatus = 3502 //车辆连接下的状态
            const val MQTTConnectFinish = 3503 //MQTT连接结果
            const val SettingSwitchSmartLock = 3504 //“我的”-“设置”，寻车灯开关的打开/关闭
            const val SettingLocation = 3505 // “我的”-车辆位置的开关

            const val MemoryStatus = 3506 //内存状态（单位：m）
            const val CpuLoadStatus = 3507 //CPU负载状态

            /**
             * 3508 is skipped, between CpuLoadStatus 3507 and 3509.
             */
            const val SwitchLocationState = 3509 // 车辆定位
            const val SwitchTrunkState = 3510 // 后备箱
            const val SwitchLeaveState = 3511 // 寻车灯心图标
            const val SwitchSmartState = 3512 // 智能锁行
            const val SwitchSoundState = 3513 // 声音寻车

            const val PermissionLocationState = 3514 // 定位权限状态
            const val PermissionBleState = 3515 // 蓝牙权限状态
            const val PermissionCameraState = 3516 // 相机权限状态
            const val PermissionGPSState = 3517 // 位置服务授权状态
            const val PermissionFileState = 3518 // 文件权限状态

            /**
             * Zero means not connected, and 1 then 2 order the connection's progress, although
             * they are declared out of numeric order.
             */
            object MQTTConnectFinishObj {
                const val Connecting = 1
                const val Connected = 2
                const val NotConnected = 0
            }

            object RspConnectStateObj {
                const val OffLine = 0
                const val OnLine = 1

            }

            object RspVehicleStatusObj {
                const val OffLine = 0
                const val OnLine = 1

            }

            /**
             * 0 is closed and 1 is open; SettingLocationObj and BtnStateObj use the same encoding.
             */
            object SettingSwitchSmartLockObj {
                const val Close = 0
                const val Open = 1
            }

            object SettingLocationObj {
                const val Close = 0
                const val Open = 1
            }

            /**
             * Inverted compared with the neighbouring switch objects: here Close is 1 and Open is
             * 0, so these values must not be mixed with those of SettingSwitchSmartLockObj or
             * BtnStateObj.
             */
            object SettingSwitchObj {
                const val Close = 1
                const val Open = 0
            }

            object BtnStateObj {
                const val Close = 0
                const val Open = 1
            }

            /**
             * Zero means granted and 1 refused, the reverse of the 0/1 closed-open objects but in
             * line with Error, where 0 is SUCCESS.
             */
            object PermissionObj {
                const val Allow = 0
                const val Deny = 1
            }

            /**
             * Five states from 0 to 4. Each transitional state comes just before its settled one
             * (turning off 0, off 1, turning on 2, on 3), and 4 marks unavailable.
             */
            object BluetoothStateObj {
                const val StateTurningOff = 0  // 关闭中
                const val StateOff = 1         // 关闭
                const val StateTurnOn = 2      // 打开中
                const val StateOn = 3          // 打开
                const val StateUnknown = 4     // 不可用
            }
        }

        /**
         * Result codes: 0 for success and 1 for failure; no other value is defined here.
         */
        object Error {
            const val SUCCESS = 0
            const val FAILED = 1

        }


        object Support {
            const val NOTSUPPORT = 0
            const val SUPPORT = 1
        }
    }


}
