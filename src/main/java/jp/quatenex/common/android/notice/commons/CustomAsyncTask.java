/*
 * Adds nothing to Android's AsyncTask; it only gives its subclasses a shared base type.
 */
package jp.quatenex.common.android.notice.commons;

import android.os.AsyncTask;

public abstract class CustomAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
