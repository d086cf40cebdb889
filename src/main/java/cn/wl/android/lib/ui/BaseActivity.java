package cn.wl.android.lib.ui;

/**
 * The base of the app's screens.
 */
public abstract class BaseActivity extends BaseCommonActivity {
}
