package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * Stand-in for the Mob tools page (com.mob.tools.FakeActivity): a page object that runs inside a
 * host activity (MobUIShell) and hands a result map to the page that asked for it.
 */
public class FakeActivity {

    protected Activity activity;
    private FakeActivity resultReceiver;
    private HashMap<String, Object> result;

    /**
     * Shows this page in a new host activity; on finish its result goes to resultReceiver.onResult.
     */
    public void showForResult(Context context, Intent intent, FakeActivity resultReceiver) {
        this.resultReceiver = resultReceiver;
        Intent shell = intent == null ? new Intent() : new Intent(intent);
        shell.setClass(context, MobUIShell.class);
        shell.putExtra(MobUIShell.EXTRA_PAGE, MobUIShell.register(this));
        if (!(context instanceof Activity)) {
            shell.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(shell);
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Called when the host activity is created; pages build their views here. */
    public void onCreate() {
    }

    public void setResult(HashMap<String, Object> result) {
        this.result = result;
    }

    /** Receives the result of a page shown with showForResult. */
    public void onResult(HashMap<String, Object> data) {
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    /** Called when the host activity is destroyed: hands the result on. */
    void onDestroy() {
        if (resultReceiver != null) {
            resultReceiver.onResult(result);
        }
    }
}
