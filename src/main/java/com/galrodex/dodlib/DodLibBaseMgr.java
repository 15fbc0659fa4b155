/*
 * Abstract Create with an activity; Destroy does nothing unless overridden.
 */
package com.galrodex.dodlib;

import android.app.Activity;

public abstract class DodLibBaseMgr {
    public abstract boolean Create(Activity activity);

    public void Destroy() {
    }
}
