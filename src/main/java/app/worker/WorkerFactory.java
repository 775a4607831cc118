/*
 * Builds Worker instances from four providers. The constructor and create only store the
 * providers. Each get() call pulls an executor, cache, task queue and policy, casts each one, and
 * passes them to createWorker, which can also be called directly with ready-made arguments.
 */
package app.worker;

import cache.Cache;
import factory.Factory;
import policy.Policy;
import provider.Provider;

import java.util.concurrent.Executor;

public final class WorkerFactory implements Factory {
  private final Provider executorProvider;

  private final Provider cacheProvider;

  private final Provider tasksProvider;

  private final Provider policyProvider;

  public WorkerFactory(Provider executorProvider, Provider cacheProvider, Provider tasksProvider,
      Provider policyProvider) {
    this.executorProvider = executorProvider;
    this.cacheProvider = cacheProvider;
    this.tasksProvider = tasksProvider;
    this.policyProvider = policyProvider;
  }

  public static WorkerFactory create(Provider executorProvider, Provider cacheProvider,
      Provider tasksProvider, Provider policyProvider) {
    return new WorkerFactory(executorProvider, cacheProvider, tasksProvider, policyProvider);
  }

  public static Worker createWorker(Executor executor, Cache cache, TaskQueue tasks, Policy policy) {
    return new Worker(executor, cache, tasks, policy);
  }

  @Override
  public Worker get() {
    // The providers are read on every call, so each Worker gets whatever they return at that
    // moment. A provider that returns the wrong type fails here with ClassCastException.
    return createWorker((Executor) executorProvider.get(), (Cache) cacheProvider.get(), (TaskQueue) tasksProvider.get(), (Policy) policyProvider.get());
  }
}
