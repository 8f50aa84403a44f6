/*
 * Application subclass that starts Bugly crash reporting when the process starts and holds one
 * AppService client for the rest of the app.
 */
package wang.eyin.tools;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {
    private AppService appService;
    
    public AppService getAppService() {
        // The client is built on the first call and then reused; it uses RxJava2 call adapters and
        // Gson conversion, so AppService methods can return Single values of bean types.
        if (appService == null) {
            appService = new Retrofit.Builder().baseUrl("http://www.app-tools.example").addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build().create(AppService.class);
        }
        return appService;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
