/*
 * Checks the server for a newer build of the app and offers it to the user. update sends the
 * request, and its response handler compares the server's version code with the installed one from
 * getCurVersion. When the server is ahead, the handler calls showNewestVersionDialog. The
 * isAutoCheck flag decides how much the user sees: a manual check shows a progress dialog and an
 * "up to date" toast, while an automatic check stays silent and skips a version the user chose to
 * ignore. The dialog's cancel button records that ignored version in PrefUtil, and its update
 * button hands the download to DownloadService.
 */
package com.lanvalia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalia.R;
import com.lanvalia.bean.VersionBean;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.service.DownloadService;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.cyh.util.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class UpdateManager {

    /**
     * 检查app是否需要更新
     */
    public static void update(final Context context, final boolean isAutoCheck) {
        Http.getUpdateVersion(
                context,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!isAutoCheck) {
                            LoadingDialog.showProgressDialog(context,
                                    "检测更新中...", true);
                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        // This is closed on every success, even for an automatic check, where no
                        // progress dialog was opened.
                        LoadingDialog.closeProgressDialog();

                        VersionBean newVersionBean = ExJson.resolvUpdateVersion(context, content);
                        // A server version code of -1 counts as no update. Example: installed code
                        // 12 and server code 13 open the dialog, while a server code of 12 or -1
                        // falls to the else branch. If getCurVersion fails it returns -1, so any
                        // positive server code is offered.
                        if (newVersionBean.getVersionCode() != -1 && getCurVersion(context) < newVersionBean.getVersionCode()) {

                            // 需要更新的话，再检查该版本 是否在 不再提醒列表里
                            if (isAutoCheck && PrefUtil.getIgnoreVersion(context) == newVersionBean.getVersionCode()) {
                                return;
                            }

                            showNewestVersionDialog(context, newVersionBean);

                        } else {
                            if (!isAutoCheck) {
                                ShowToask.showCenter(context, "已是最新版本！", Toast.LENGTH_LONG);
                            }

                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        LoadingDialog.closeProgressDialog();
                        // This toast is shown on failure even for automatic checks, unlike the
                        // up-to-date toast.
                        ShowToask.show(context, "服务器无响应，检测失败！", Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Reads the installed versionCode from PackageManager and returns -1 if the app's own package
     * name cannot be resolved.
     */
    private static int getCurVersion(Context context) {
        int curVersionCode = -1;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            curVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return curVersionCode;
    }

    /**
     * Builds the update dialog from R.layout.new_version and fills in the version name and
     * description from the server's bean.
     */
    private static void showNewestVersionDialog(final Context context, final VersionBean versionBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Closing the dialog with the back key cancels it without calling the cancel button's
        // listener, so that version is not recorded as ignored.
        builder.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.new_version,
                null);
        builder.setView(view);

        TextView tvVersionName = (TextView) view.findViewById(R.id.tvVersionName);
        tvVersionName.setText(versionBean.getVersionName());

        TextView tvMessage = (TextView) view.findViewById(R.id.tvUpdateMessage);
        tvMessage.setText(versionBean.getVersionDesc());

        Button btnCenter = (Button) view.findViewById(R.id.btn_update);
        btnCenter.setText(context.getResources().getString(R.string.check_version_enter));


        final AlertDialog dialog = builder.create();

        // An ordinary window of the calling activity: it needs no overlay permission.
        dialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_APPLICATION);

        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 把 此版本 加入 不再提醒的版本列表里
                        PrefUtil.setIgnoreVersion(context, versionBean.getVersionCode());

                        dialog.cancel();
                        return;
                    }
                });
        btnCenter.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the service starts, so the download runs
                        // without it.
                        dialog.cancel();
                        Intent intent = new Intent(context,
                                DownloadService.class);
                        intent.putExtra("url", versionBean.getDownloadUrl());
                        // The save path is the external storage root with the directory string
                        // resource appended directly; no separator is inserted here.
                        intent.putExtra("SDCardPath", Environment
                                .getExternalStorageDirectory().getAbsolutePath()
                                + context
                                .getResources()
                                .getString(
                                        R.string.download_apk_directory));
                        intent.putExtra("fileName",
                                context.getResources().getString(
                                        R.string.download_apk_name));
                        // DownloadService receives the url, SDCardPath and fileName extras and
                        // does the download.
                        context.startService(intent);
                    }
                });

        dialog.show();
    }

}
