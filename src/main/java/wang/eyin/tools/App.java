package wang.eyin.tools;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

import d.n;

public class App extends Application {
    private AppService appService;
    
    public AppService getAppService() {
        if (appService == null) {
            appService = new n.a_2().a("http://www.app-tools.example").a(d.a.a.h.a()).a(d.b.a.a_2.a()).a().a(AppService.class);
        }
        return appService;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
