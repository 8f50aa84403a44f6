package wang.eyin.tools.activity;

import android.os.Bundle;

import wang.eyin.tools.widget.RulerView;

public class RulerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new RulerView(this));
    }
}
