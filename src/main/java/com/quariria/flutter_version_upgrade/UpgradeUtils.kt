package com.quariria.flutter_version_upgrade

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

object UpgradeUtils {
    /**
     * 需要跳转的应用商店包名
     */
    private val marketList: List<String> = listOf(
        "com.huawei.appmarket", //华为市场包名
        "com.xiaomi.market", //小米市场包名
        "com.meizu.mstore", //魅族市场包名
        "com.qihoo.appstore", //360手机助手
        "com.tencent.android.qqdownloader", //应用宝
        "com.taobao.appcenter", //淘宝助手
        "com.baidu.appsearch", //百度手机助手
        "com.hiapk.marketpho", //安卓市场
        "com.wandoujia.phoenix2", //豌豆荚
        "cn.goapk.market" //安智市场
    )

    /**
     * 检查对应包名的应用是否安装
     *
     * @param context 上下文
     * @param packageName 包名
     * @return true 安装了
     */
    private fun isAvilible(context: Context, packageName: String): Boolean {
        val packageManager: PackageManager = context.getPackageManager()
        //获取手机所有安装了的应用包名
        val pinfo =
            packageManager.getInstalledPackages(0)
        // The full installed-package list is read on every call, so checking several candidate
        // stores queries PackageManager once per candidate.
        val packageNames: MutableList<String> =
            ArrayList()
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            packageNames.add(pn)
        }
        return packageNames.contains(packageName)
    }

    /**
     * 使用特定的应用市场打开自身应用详情（跳转应用市场并进入应用详情界面）
     * @param mContext 上下文
     * @param appPkg 需跳转的App包名
     * @param marketPkg 应用商店包名 , 如果为""则不指定应用商店,否则调转到目标市场的应用详情界面
     */
    private fun launchAppDetail(mContext: Context, appPkg : String, marketPkg : String) {
        try {
            // With an empty app package there is no details URI to build, so nothing is launched.
            if (TextUtils.isEmpty(appPkg)) {
                return
            }
            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg)
            }
            // Starting an activity from a non-Activity context, such as the application context
            // the plugin passes, needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun launchMarketUrl(context: Context, launchMarketUrl : String) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(launchMarketUrl)
        try {
            // This also covers an empty address: whatever startActivity throws is printed and
            // swallowed.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 遍历应用市场列表，用第一个已安装的应用市场打开自身应用详情，若都未安装则打开 launchMarketUrl
     * @param context 应用上下文
     * @param marketList 应用市场包名列表
     * @param launchMarketUrl 没有可用应用市场时打开的地址
     */
    fun findInstalledMarket(context: Context, marketList : List<String>, launchMarketUrl : String) {
        try {
            //判断那个市场可用
            val usefulMarker =
                marketList.first(predicate = { isAvilible(context, it) })
            // launchAppDetail catches its own errors, so a failed store launch does not fall back
            // to the URL.
            launchAppDetail(context, context.packageName, usefulMarker)
        } catch (ex: NoSuchElementException) {
            //如果都不可用
            launchMarketUrl(context, launchMarketUrl)
        }
    }

}
