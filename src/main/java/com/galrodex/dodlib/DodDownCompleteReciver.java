/*
 * Takes DownloadManager's completion broadcasts and asks ApkDownloadMgr to install only when the
 * id matches the download it keeps; a missing id (-1) or 0 is never taken.
 */
package com.galrodex.dodlib;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 下载完成后安装自己的apk
public class DodDownCompleteReciver extends BroadcastReceiver {
    private ApkDownloadMgr mMgr;

    public DodDownCompleteReciver(ApkDownloadMgr mgr) {
        mMgr = mgr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id > 0 && id == mMgr.GetExistDownID())
            mMgr.InstallApk();
    }
}
