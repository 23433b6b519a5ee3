/*
 * Runs every task on one cached thread pool shared by all instances, so tasks reuse idle threads
 * or get new ones.
 */
package com.linecorp.pion.promotion.internal.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor implements Executor {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
