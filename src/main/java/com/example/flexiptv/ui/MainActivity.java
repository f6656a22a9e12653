/*
 * Main screen setup. onCreate makes the window's root view focusable and focused, keeps the screen
 * on, and shows a Compose UI, either reusing a ComposeView already in the content area or creating
 * and attaching a new one. onKeyDown turns Back into a double-press exit: a second Back within two
 * seconds finishes every activity in the task affinity, while a first press records its time and
 * falls through to default handling.
 */
package com.example.flexiptv.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import dagger.hilt.android.AndroidEntryPoint;

import kotlin.jvm.functions.Function2;

@AndroidEntryPoint
@StabilityInferred(parameters = 0)
public final class MainActivity extends Hilt_MainActivity {
    public static final int $stable = 8;
    public final int backPressIntervalMillis = 2000;
    /**
     * Time of the last Back press that did not exit. It starts at 0, so the very first press
     * always counts as a first press.
     */
    public long lastBackPressTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        decorView.setFocusable(true);
        decorView.setFocusableInTouchMode(true);
        decorView.requestFocus();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        Function2 content = ComposableSingletons$MainActivityKt.INSTANCE.getLambda_3$app_release();
        View child = ((ViewGroup) contentView).getChildAt(0);
        // If content was already set, child 0 of the content frame is a ComposeView and gets
        // reused; otherwise a new one is built.
        ComposeView composeView = child instanceof ComposeView ? (ComposeView) child : null;
        if (composeView != null) {
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
        } else {
            ComposeView view = new ComposeView(this, null, 0);
            view.setParentCompositionContext(null);
            view.setContent(content);
            View top = this.getWindow().getDecorView();
            // Each view-tree owner is set only when missing, so Compose can find the lifecycle,
            // ViewModel store and saved-state registry from the root view without replacing
            // existing owners.
            if (ViewTreeLifecycleOwner.get(top) == null) {
                ViewTreeLifecycleOwner.set(top, this);
            }
            if (ViewTreeViewModelStoreOwner.get(top) == null) {
                top.setTag(androidx.lifecycle.viewmodel.R.id.view_tree_view_model_store_owner, this);
            }
            if (ViewTreeSavedStateRegistryOwner.get(top) == null) {
                top.setTag(androidx.savedstate.R.id.view_tree_saved_state_registry_owner, this);
            }
            this.setContentView(view, layoutParams);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key other than Back goes straight to default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // A second back press within the interval closes the app
        long currentTime = System.currentTimeMillis();
        // For example, presses at 10000 and 11500 ms differ by 1500, which is under 2000, so the
        // app closes. At 10000 and 12500 the gap is 2500, so the second press just restarts the
        // window. A gap of exactly 2000 does not exit.
        if (currentTime - this.lastBackPressTime < this.backPressIntervalMillis) {
            finishAffinity();
            return true;
        }
        this.lastBackPressTime = currentTime;
        return super.onKeyDown(keyCode, event);
    }
}
