/*
 * Runs a chain of callbacks one after another on an Executor, in the order they were attached with
 * then. Every Promise built from one getPromise call shares a single queue, so each then call
 * appends a step and executeAsync starts draining it from the head. FlowController polls the next
 * step and hands it to the executor wrapped in a PromiseFunctionWrapper. The wrapper's run
 * dispatches by step type and then asks FlowController for the following step, so each step
 * becomes its own executor task. Errors skip forward to the next PromiseHandler, and a handler
 * moves the chain on only through its PromiseController.
 */
package com.linecorp.pion.promotion.internal.util;

import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Promise<T> {

    /**
     * Shared by every wrapper of one run; polling removes steps from the queue, so a step that has
     * been taken is not seen again.
     */
    private static class FlowController {

        private final Executor executor;
        private final Queue<PromiseMethod> queue;

        FlowController(final Executor executor, final Queue<PromiseMethod> queue) {
            this.executor = executor;
            this.queue = queue;
        }

        private PromiseMethod nextMethod() {
            return queue.poll();
        }

        /**
         * Discards queued functions and consumers until it finds a handler, so no step between a
         * failure and the next handler runs; returns null when the queue runs out.
         */
        private PromiseMethod nextHandler() {
            while (true) {
                final PromiseMethod method = queue.poll();
                if (method == null) {
                    return null;
                }
                if (method instanceof PromiseHandler) {
                    return method;
                }
            }
        }

        /**
         * With no handler left, the exception is dropped and the chain stops.
         */
        public void executeError(final Exception exception) {
            final PromiseMethod method = nextHandler();
            if (method == null) {
                return;
            }
            executor.execute(new PromiseFunctionWrapper(this, method, null, exception));
        }

        /**
         * Passes value to the next step whatever its type; an empty queue ends the run.
         */
        public void executeNext(final Object value) {
            final PromiseMethod method = nextMethod();
            if (method == null) {
                return;
            }
            executor.execute(new PromiseFunctionWrapper(this, method, value, null));
        }
    }

    private static class PromiseFunctionWrapper implements Runnable {

        private final FlowController flowController;
        private final PromiseMethod method;
        private final Object value;
        private final Exception error;

        PromiseFunctionWrapper(final FlowController flowController, final PromiseMethod method, final Object value, final Exception error) {
            this.flowController = flowController;
            this.method = method;
            this.value = value;
            this.error = error;
        }

        /**
         * Gives a handler the previous step's value and a one-shot way to continue. The
         * AtomicBoolean lets only the first of resolve, resolve(value) or error take effect, even
         * when they are called from different threads.
         */
        private PromiseController createController(final Object prevReturnValue) {
            return new PromiseController() {

                private final AtomicBoolean resolved = new AtomicBoolean(false);

                @Override
                public void error(final Exception exception) {
                    if (resolved.compareAndSet(false, true)) {
                        flowController.executeError(exception);
                    }
                }

                @Override
                public Object getPrevReturnValue() {
                    return prevReturnValue;
                }

                @Override
                public void resolve() {
                    if (resolved.compareAndSet(false, true)) {
                        flowController.executeNext(null);
                    }
                }

                @Override
                public void resolve(final Object value) {
                    if (resolved.compareAndSet(false, true)) {
                        flowController.executeNext(value);
                    }
                }
            };
        }

        /**
         * A consumer returns nothing, so the next step receives null; an exception it throws goes
         * to the next handler instead.
         */
        private void applyConsumer(final PromiseConsumer consumer, final Object value) {
            try {
                consumer.apply(value);
                flowController.executeNext(null);
            } catch (final Exception exception) {
                flowController.executeError(exception);
            }
        }

        /**
         * The function's return value becomes the next step's input; for example, a function
         * returning 5 makes the next step receive 5.
         */
        private void applyFunction(final PromiseFunction function, final Object value) {
            try {
                flowController.executeNext(function.apply(value));
            } catch (final Exception exception) {
                flowController.executeError(exception);
            }
        }

        /**
         * The chain moves on only when the handler calls its controller, so a handler that returns
         * without calling resolve or error ends the run. exception is null when the handler is
         * reached by normal flow, and value is null when it is reached through executeError.
         */
        private void applyHandler(final PromiseHandler handler, final Object value, final Exception exception) {
            try {
                handler.apply(createController(value), exception);
            } catch (final Exception e) {
                flowController.executeError(e);
            }
        }

        /**
         * A null method just forwards null. A PromiseMethod that is none of the three known types
         * does nothing, and the chain stops there.
         */
        @Override
        public void run() {
            if (method == null) {
                flowController.executeNext(null);
            } else if (method instanceof PromiseFunction) {
                applyFunction((PromiseFunction) method, value);
            } else if (method instanceof PromiseConsumer) {
                applyConsumer((PromiseConsumer) method, value);
            } else if (method instanceof PromiseHandler) {
                applyHandler((PromiseHandler) method, value, error);
            }
        }
    }

    /**
     * Handed to a PromiseHandler: T is the type of the previous value and R is the type passed on
     * by resolve(value).
     */
    public static interface PromiseController<T, R> {

        public void error(Exception exception);

        public T getPrevReturnValue();

        public void resolve();

        public void resolve(R value);
    }

    public static interface PromiseMethod {
    }

    public static interface PromiseHandler<T, R> extends PromiseMethod {

        public void apply(PromiseController<T, R> promiseController, Exception exception) throws Exception;
    }

    public static interface PromiseFunction<T, R> extends PromiseMethod {

        public R apply(T value);
    }

    public static interface PromiseConsumer<T> extends PromiseMethod {

        public void apply(T value);
    }

    private final Executor executor;

    private final Queue<PromiseMethod> queue;

    /**
     * Root of a chain: the executor must be non-null, and the queue starts empty.
     */
    private Promise(final Executor executor) {
        if (executor == null) {
            throw new NullPointerException("executor can not be null");
        }

        this.executor = executor;
        this.queue = new LinkedBlockingQueue<PromiseMethod>();
    }

    /**
     * Shares the parent's executor and queue rather than making new ones. Calling then twice on
     * the same promise therefore appends two consecutive steps to one chain instead of branching.
     */
    private Promise(final Promise<?> promise, final PromiseMethod method) {
        this.executor = promise.executor;
        this.queue = promise.queue;

        queue.add(method);
    }

    public static Promise<Void> getPromise(final Executor executor) {
        return new Promise<Void>(executor);
    }


    /**
     * Starts at the head of the queue with a null input. For example,
     * getPromise(e).then(f).then(c).executeAsync() runs f(null), passes its result r to c(r), then
     * finds the queue empty and stops.
     */
    public void executeAsync() {
        new FlowController(executor, queue).executeNext(null);
    }

    public Promise<Void> then(final PromiseConsumer<T> consumer) {
        return new Promise<Void>(this, consumer);
    }

    public <R> Promise<R> then(final PromiseFunction<T, R> function) {
        return new Promise<R>(this, function);
    }

    public <R> Promise<R> then(final PromiseHandler<T, R> handler) {
        return new Promise<R>(this, handler);
    }


}
