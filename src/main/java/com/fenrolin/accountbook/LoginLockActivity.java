/*
 * Unlock screen shown after login when a lock code is stored. Each completed entry on the
 * NumLockPanel is compared with SharePManager's lock code. A match opens MainActivity and finishes
 * this screen; a mismatch shows a toast and puts the panel into its error state.
 */
package com.fenrolin.accountbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.mview.NumLockPanel;
import com.fenrolin.accountbook.utils.ToastUtils;

public class LoginLockActivity extends AppCompatActivity {
    private NumLockPanel mNumLockPanel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_lock);
        getIntent();
        mNumLockPanel = findViewById(R.id.num_lock);
        mNumLockPanel.setInputListener(new NumLockPanel.InputListener() {
            @Override
            public void inputFinish(String inputUnlockCode) {
                String lock_nun = SharePManager.getLOCK_NUN();
                // When no code is stored, the entry is ignored and the screen stays open.
                if (!lock_nun.isEmpty()) {
                    if (lock_nun.equals(inputUnlockCode)) {
                        Intent intent = new Intent(LoginLockActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.ShowToast(LoginLockActivity.this, "输入密码错误，请重新输入");
                        mNumLockPanel.showErrorStatus();

                    }
                }


            }
        });


    }

}
