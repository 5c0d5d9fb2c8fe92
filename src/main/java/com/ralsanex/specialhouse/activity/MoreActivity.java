/*
 * A settings-style "more" screen with three rows: about, change city and check for updates. Each
 * row gets its label, and its clicks go to onClick, which either opens another activity with a
 * slide transition or starts an update check through AutoUpdate. A progress dialog is shown while
 * the check runs. The shared listener closes that dialog once a result arrives, then either offers
 * the update dialog or shows a toast saying the app is current. Analytics sessions are tracked in
 * onResume and onPause.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsanex.mobile.update.AutoUpdate;
import com.ralsanex.specialhouse.widget.MyToast;
import com.ralsanex.utils.fileutils.FileUtils;
import com.umeng.analytics.MobclickAgent;

public class MoreActivity extends Activity implements View.OnClickListener {
    /**
     * Callback for the update check: a positive result hands control to AutoUpdate's own dialog,
     * otherwise a toast says no update is needed, and both paths dismiss the progress dialog.
     */
    AutoUpdate.CheckResultLisener       lisener = new AutoUpdate.CheckResultLisener() {
                                                    public void checkResult(
                                                            AutoUpdate auto,
                                                            boolean update) {
                                                        if (update)
                                                            auto.showUpdateDialog();
                                                        else {
                                                            new MyToast(
                                                                    getApplicationContext())
                                                                    .showToast("已经是最新版本无需更新");

                                                        }
                                                        closeDialog();
                                                    }

                                                };

    private ProgressDialog              dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
        laodRes();

    }

    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Created on first use and reused for later checks, so repeated taps show the same dialog.
     */
    void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在检查更新，请稍后...");
        }
        dialog.show();
    }

    void closeDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    void laodRes() {
        setViewText(R.id.more_about, "关于我们");
        setViewText(R.id.more_changecity, "切换城市");
        setViewText(R.id.more_update, "检查更新");
    }

    /**
     * The row view itself takes the click, so onClick can switch on the row id; the label is the
     * row's child with id text2times_lr_left.
     */
    private void setViewText(int id, String info) {
        View view = findViewById(id);
        view.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.text2times_lr_left)).setText(info);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.more_changecity:
            Intent i = new Intent(this, ChangeCityActivity.class);
            startActivity(i);
            this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            break;
        case R.id.more_about:
            startActivity(new Intent(MoreActivity.this, AboutActivity.class));
            this.overridePendingTransition(R.anim.right_in, R.anim.left_out);

            break;
        case R.id.more_update:
            // 检查更新
            AutoUpdate auto = new AutoUpdate(this);
            // The download location is a promotions folder under the storage path that FileUtils
            // returns.
            auto.checkForUpdate("手机优惠买房", AppContext.updataURl,
                    new FileUtils().getSDPATH() + "/promotions/", lisener);
            showDialog();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the activity's default back handling and
        // reports the key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
