/*
 * Provides one shared LiteAuthManager through a holder class created on the first getInstance
 * call, whose generate hook supplies new LiteAuth objects to the BaseMultiton base.
 */
package com.quariria.nokeeu.key.business.lite.auth;

import com.quariria.nokeeu.key.framework.BaseMultiton;

public class LiteAuthManager extends BaseMultiton<LiteAuth> {

    public static LiteAuthManager getInstance() {
        return Holder.holder;
    }


    /**
     * 生成实例
     *
     * @return 实例
     */
    @Override
    protected LiteAuth generate() {
        return new LiteAuth();
    }

    /**
     * 静态内部类
     */
    private static class Holder {
        private static LiteAuthManager holder = new LiteAuthManager();
    }
}
