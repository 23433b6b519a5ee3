/*
 * Fans activity lifecycle events out to registered listeners: each dispatch method calls the
 * matching LifeCycler method on every registered listener in the order they were added.
 * SimpleLifeCycler supplies empty defaults, so a listener overrides only the callbacks it needs.
 * After dispatchDestroy the set is empty, and listeners must be added again for a new activity.
 */
package com.linecorp.LGYDS.util;

import android.content.Intent;
import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ActivityLifeCyclePropagator {
    public interface LifeCycler {
        void init(Cocos2dxActivity activity);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onCreate(Bundle savedInstanceState);

        void onDestroy();

        void onPause();

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void onResume();

        void onSaveInstanceState(Bundle outState);

        void onStart();

        void onStop();
    }

    /**
     * All methods do nothing; subclasses such as WebViewHelper override only the callbacks they
     * use.
     */
    public static class SimpleLifeCycler implements LifeCycler {
        public void init(Cocos2dxActivity activity) {
        }

        public void onCreate(Bundle savedInstanceState) {
        }

        public void onPause() {
        }

        public void onResume() {
        }

        public void onDestroy() {
        }

        public void onSaveInstanceState(Bundle outState) {
        }

        public void onStart() {
        }

        public void onStop() {
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    /**
     * A copy-on-write set: a listener added twice is kept once, and iteration follows insertion
     * order. Each loop walks a snapshot, so listeners added or removed during a dispatch are not
     * seen by that dispatch.
     */
    private Set<LifeCycler> listeners = new CopyOnWriteArraySet<LifeCycler>();

    /**
     * Returns this so registrations can be chained.
     */
    public ActivityLifeCyclePropagator addLifeCycler(LifeCycler lifeCycler) {
        this.listeners.add(lifeCycler);
        return this;
    }

    public void dispatchResume() {
        for (LifeCycler lc : this.listeners) {
            lc.onResume();
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifeCycler lc : this.listeners) {
            lc.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (LifeCycler lc : this.listeners) {
            lc.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void dispatchCreate(Bundle savedInstanceState) {
        for (LifeCycler lc : this.listeners) {
            lc.onCreate(savedInstanceState);
        }
    }

    /**
     * Passes the activity to each listener's init, which for WebViewHelper is where its views are
     * built.
     */
    public void dispatchInit(Cocos2dxActivity activity) {
        for (LifeCycler lc : this.listeners) {
            lc.init(activity);
        }
    }

    public void dispatchPause() {
        for (LifeCycler lc : this.listeners) {
            lc.onPause();
        }
    }

    public void dispatchSaveInstanceState(Bundle bundle) {
        for (LifeCycler lc : this.listeners) {
            lc.onSaveInstanceState(bundle);
        }
    }

    public void dispatchDestroy() {
        for (LifeCycler lc : this.listeners) {
            lc.onDestroy();
        }
        // Cleared only after the loop, so every listener still receives onDestroy before it is
        // dropped.
        this.listeners.clear();
    }

    public void dispatchStart() {
        for (LifeCycler lc : this.listeners) {
            lc.onStart();
        }
    }

    public void dispatchStop() {
        for (LifeCycler lc : this.listeners) {
            lc.onStop();
        }
    }
}
