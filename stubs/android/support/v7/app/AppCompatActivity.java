// Stand-in for the Android support library class android.support.v7.app.AppCompatActivity, built on the framework
// Activity through the FragmentActivity stand-in (the app's themes are framework Material themes).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
