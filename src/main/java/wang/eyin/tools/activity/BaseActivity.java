/*
 * Gives subclass activities the shared AppService held by the application object; onCreate only
 * defers to AppCompatActivity.
 */
package wang.eyin.tools.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import wang.eyin.tools.App;
import wang.eyin.tools.AppService;

public class BaseActivity extends AppCompatActivity {

    public AppService getAppService() {
        // The cast fails unless getApplication() returns an App.
        return ((App) getApplication()).getAppService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
