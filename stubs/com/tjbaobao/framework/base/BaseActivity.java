// Stand-in for the tjbaobao app framework: AppCompatActivity base with a message handler and start helpers.
package com.tjbaobao.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.tjbaobao.framework.utils.BaseHandler;

import java.io.Serializable;

public abstract class BaseActivity extends AppCompatActivity {
    // Messages sent through this handler arrive in onHandleMessage on the main thread.
    private final BaseHandler handler = new BaseHandler(msg -> {
        onHandleMessage(msg, msg.what, msg.obj);
        return true;
    });

    public BaseHandler getHandler() {
        return handler;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    protected void onHandleMessage(Message msg, int what, Object obj) {
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityAndFinish(Class<? extends Activity> cls) {
        startActivity(cls);
        finish();
    }

    /**
     * keys[i] is paired with values[i]; each value is put with its own runtime type.
     */
    public void startActivityAndFinish(Class<? extends Activity> cls, String[] keys, Object... values) {
        startActivity(createIntent(cls, keys, values));
        finish();
    }

    public void startActivityForResult(Class<? extends Activity> cls, int requestCode, String[] keys, Object... values) {
        startActivityForResult(createIntent(cls, keys, values), requestCode);
    }

    private Intent createIntent(Class<? extends Activity> cls, String[] keys, Object[] values) {
        Intent intent = new Intent(this, cls);
        for (int i = 0; i < keys.length; i++) {
            Object value = values[i];
            if (value instanceof Integer) {
                intent.putExtra(keys[i], (int) (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(keys[i], (boolean) (Boolean) value);
            } else if (value instanceof String) {
                intent.putExtra(keys[i], (String) value);
            } else {
                intent.putExtra(keys[i], (Serializable) value);
            }
        }
        return intent;
    }
}
