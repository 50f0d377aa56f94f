/*
 * Parses a JSON config into ConfigJsonCache, then for a chosen vehicle model pushes that model's
 * command list into QuaririaCommandPool and its info regulation into VehicleInfoRegulation.
 * loadConfigJson has to run before updateConfig or checkConfigAppId, because both read the cached
 * config. A model picks the first entry whose model string is equal. An empty model picks the
 * first entry. Lookup errors are logged and end in an empty list or null rather than an exception.
 */
package com.quariria.key.config;

import android.text.TextUtils;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.tool.JsonTool;
import com.quariria.key.config.vehiclecommand.QuaririaCommandPool;
import com.quariria.key.config.vehiclecommand.bean.CommandBean;
import com.quariria.key.config.vehiclecommand.bean.JsonConfigResponse;
import com.quariria.key.config.vehiclecommand.bean.VehicleItemBean;
import com.quariria.key.config.vehicleinfo.VehicleInfoRegulation;
import com.quariria.key.config.vehicleinfo.convert.Regulation;

import java.util.ArrayList;

public class ConfigJsonManager {

    /**
     * 检查返回的数据里有没当前
     * @param appId appId
     * @return 是否有
     */
    public static boolean checkConfigAppId(String appId) {
        // Without a loaded config no appId can be confirmed, so the answer is false.
        if (ConfigJsonCache.get().getJsonConfig() == null) {
            return false;
        }
        // An empty appId in the config itself accepts any caller. Otherwise the given appId must
        // equal the appId of some entry.
        if (TextUtils.isEmpty(getConfigId())) {
            return true;
        } else {
            JsonConfigResponse configResponse = ConfigJsonCache.get().getJsonConfig();
            ArrayList<VehicleItemBean> vehicleList = configResponse.getData();
            for (VehicleItemBean item : vehicleList) {
                if (item.getAppId().equals(appId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 根据车模型获取指令列表
     * @param model 车模型
     * @return 列表
     */
    private static ArrayList<CommandBean> getCommandList(String model) {
        try {
            JsonConfigResponse config = ConfigJsonCache.get().getJsonConfig();
            ArrayList<VehicleItemBean> vehicleList = config.getData();
            // An empty entry list gives a fresh empty list rather than null.
            if (vehicleList.isEmpty()) {
                return new ArrayList<>();
            }
            // With no model, the first entry wins: entries [A, B] and model "" give A's commands.
            if (TextUtils.isEmpty(model)) {
                return vehicleList.get(0).getCommandList();
            }

            // Entries are searched in order and the first equal model wins. No match falls through
            // to the empty list at the end.
            for (VehicleItemBean item: vehicleList) {
                if (model.equals(item.getModel())) {
                    return item.getCommandList();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null cached config from a failed load, is logged and also
            // ends in the empty list.
            LogUtils.e(ConfigJsonManager.class, new Throwable("车控指令解析错误"));
        }
        return new ArrayList<>();
    }

    /**
     * 获取配置文件里的appId
     * @return 配置ID
     */
    private static String getConfigId() {
        // Dereferences the cached config directly, so a caller must first make sure it is
        // non-null, as checkConfigAppId does.
        return ConfigJsonCache.get().getJsonConfig().getAppId();
    }

    /**
     * 获取车辆信息规范
     * @param model 车模型
     * @return 车辆信息规范
     */
    private static Regulation getRegulation(String model) {
        // Uses the same matching as getCommandList, but an empty list, a missing model or an error
        // all give null.
        try {
            JsonConfigResponse config = ConfigJsonCache.get().getJsonConfig();

            ArrayList<VehicleItemBean> vehicleList = config.getData();
            if (vehicleList.isEmpty()) {
                return null;
            }

            if (TextUtils.isEmpty(model)) {
                return vehicleList.get(0).getVehicleInfo();
            }

            for (VehicleItemBean item: vehicleList) {
                if (model.equals(item.getModel())) {
                    return item.getVehicleInfo();
                }
            }
        } catch (Exception e) {
            LogUtils.e(ConfigJsonManager.class, new Throwable("config id读取错误"));
        }
        return null;
    }

    /**
     * 初始化车控指令
     * @param model 车模型
     */
    private static void initVehicleCommand(String model) {
        ArrayList<CommandBean> list = getCommandList(model);
        // Guards against a null list from the matched entry, so the pool is always given a list.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.isEmpty()) {
            LogUtils.d(ConfigJsonManager.class, "解析的车控指令列表为空");
        }
        // The pool is initialised with whatever list results, an empty one included.
        QuaririaCommandPool.getInstance().initCommand(list);
    }

    /**
     * 根据车模型，初始化车控规范
     * @param model 车模型
     */
    private static void initVehicleInfoRegulation(String model) {
        Regulation regulation = getRegulation(model);
        // A null regulation from a miss or error is handed over as well.
        VehicleInfoRegulation.get().setRegulation(regulation);
    }

    /**
     * 加载配置文件
     * @param jsonString 配置文件内容
     * @return 是否加载成功
     */
    public static boolean loadConfigJson(String jsonString) {
        JsonConfigResponse config = JsonTool.deserialize(jsonString, JsonConfigResponse.class);
        // The result is stored even when deserialisation yields null. The return value reports
        // only whether an object was produced.
        ConfigJsonCache.get().setJsonConfig(config);

        return config != null;
    }

    /**
     * 根据车模型 更新配置文件参数
     * @param model 车模型
     */
    public static void updateConfig(String model) {
        // Commands are set before the regulation. Both read the same cached config, so without a
        // successful load they get an empty list and null.
        initVehicleCommand(model);
        initVehicleInfoRegulation(model);
    }
}
