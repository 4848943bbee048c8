/*
 * Shows the app name followed by the installed version name, which is read from the package
 * manager, with a back button.
 */
package cn.alvivan.xhoa.operation.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.XhoaBaseActivity;

import com.syrotix.framework.annotations.InjectView;

/**
 * The app's name and version.
 */
public class AboutActivity extends XhoaBaseActivity {

    @InjectView(R.id.tv_version)
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        showBackButton();
        // Stays empty if the package lookup fails, so the text is then only the app name and a
        // trailing space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        tvVersion.setText(getString(R.string.app_name) + " " + version);
    }
}
