package com.quariria.key.cache;

import android.content.Context;

/**
 * A cache kept in memory and persisted in the SDK's preferences: init may keep the cached state,
 * reload always re-reads storage, onSave writes it back.
 */
public abstract class BaseCache<T extends BaseCache> {

    public abstract T init(Context context);

    protected abstract T reload(Context context);

    public abstract void onSave(Context context);
}
