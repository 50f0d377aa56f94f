/*
 * Collects which checks a command needs through chained require calls, then runs them in validate.
 * Checks run in a fixed order: context, value, login, BLE support, BLE enabled, location
 * permission. validate reports the first failing check as a returned exception and does not throw
 * it.
 */
package com.quariria.key.compat.stone.business.precheck;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.quariria.key.business.LoginState;
import com.quariria.key.compat.stone.permission.LocationPermissions;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.BleTool;
import com.quariria.key.tools.PermissionsChecker;
import com.quariria.key.tools.StringUtils;

public final class CommandPrecheck {

    /**
     * All flags start false, so only the checks a caller asked for run.
     */
    private boolean valueRequired;
    private boolean loginRequired;
    private boolean bleRequired;
    private boolean bleEnabledRequired;
    private boolean permissionRequired;

    private String value;

    /**
     * Enables the value check, which fails when the stored value is empty.
     */
    public final CommandPrecheck withValue(String value) {
        this.value = value;
        this.valueRequired = true;
        return this;
    }

    public final CommandPrecheck requireBleEnabled() {
        this.bleEnabledRequired = true;
        return this;
    }

    public final CommandPrecheck requireBle() {
        this.bleRequired = true;
        return this;
    }

    public final CommandPrecheck requirePermission() {
        this.permissionRequired = true;
        return this;
    }

    public final CommandPrecheck requireLogin() {
        this.loginRequired = true;
        return this;
    }

    // Returns the first failed check as an exception, or null when all requested checks pass.
    public final QuaririaException validate(Context context) {
        // A null context fails before any flag is checked. It reports NOT_INIT, the same code as a
        // missing login.
        if (context == null) {
            return new QuaririaException(QuaririaErrorCode.NOT_INIT);
        }
        if (this.valueRequired && StringUtils.isEmpty(this.value)) {
            return new QuaririaException(QuaririaErrorCode.PARAMETER_WRONG, "不能为空");
        }
        if (this.loginRequired && !LoginState.isLoggedIn()) {
            return new QuaririaException(QuaririaErrorCode.NOT_INIT);
        }
        // Support is checked in this order: SDK level, BLE hardware feature, then presence of a
        // default adapter.
        if (this.bleRequired) {
            if (!BleTool.isBleSDKSupport()) {
                LogUtils.d(this, "SDK版本不支持");
                return new QuaririaException(QuaririaErrorCode.LOW_VERSION_SYSTEM);
            }
            if (!BleTool.isBleSupport(context)) {
                LogUtils.d(this, "不支持低功耗蓝牙");
                return new QuaririaException(QuaririaErrorCode.LOW_VERSION_BLE, "不支持低功耗蓝牙");
            }
            if (BluetoothAdapter.getDefaultAdapter() == null) {
                LogUtils.d(this, "无蓝牙驱动");
                return new QuaririaException(QuaririaErrorCode.LOW_VERSION_BLE);
            }
        }
        // Runs independently of requireBle, so a caller can ask for only this check.
        if (this.bleEnabledRequired && BleTool.isBleNotEnable()) {
            LogUtils.d(this, "蓝牙未打开");
            return new QuaririaException(QuaririaErrorCode.NOT_ENABLE_BLE);
        }
        // Passes only when the checker returns exactly "permission_suc". Any other string fails as
        // ACCESS_COARSE_LOCATION.
        if (this.permissionRequired && !"permission_suc".equals(new PermissionsChecker(context).lacksPermissionsStr(
                LocationPermissions.LOCATION_PERMISSIONS))) {
            LogUtils.d(LoginState.class, "权限不足");
            return new QuaririaException(QuaririaErrorCode.ACCESS_COARSE_LOCATION);
        }
        return null;
    }
}
