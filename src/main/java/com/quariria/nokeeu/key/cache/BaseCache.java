/*
 * Base for caches that load from a Context, reload on demand, and persist through onSave.
 */
package com.quariria.nokeeu.key.cache;

import android.content.Context;

public abstract class BaseCache {

    boolean hasInit = false;

    public abstract BaseCache init(Context context);

    protected abstract BaseCache reload(Context context);

    public abstract void onSave(Context context);
}
