package app.worker;

import java.util.concurrent.Executor;

import cache.Cache;
import policy.Policy;

/** Stand-in for a transport library's work initializer: holds what WorkerFactory builds it from. */
public final class Worker {
    public final Executor executor;
    public final Cache cache;
    public final TaskQueue tasks;
    public final Policy policy;

    public Worker(Executor executor, Cache cache, TaskQueue tasks, Policy policy) {
        this.executor = executor;
        this.cache = cache;
        this.tasks = tasks;
        this.policy = policy;
    }
}
