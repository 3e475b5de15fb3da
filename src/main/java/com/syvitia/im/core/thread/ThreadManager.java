/*
 * Keeps a global shutdown flag and a lazily sized thread pool. submitAsyncTask runs callables on
 * Bolts' background executor rather than on this pool. stop shuts the pool down if one exists and
 * sets isShutdown, which AsyncCallable checks before posting results to the UI thread.
 */
package com.syvitia.im.core.thread;

import bolts.Task;

import com.syvitia.common.MLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */

public class ThreadManager {

    private static final String TAG = "ThreadManager";

    private static volatile ExecutorService executorService;
    private static int poolSize = -1;
    /**
     * 是否已关闭
     */
    public static boolean isShutdown = false;

    /**
     * 创建线程池
     */
    private static void createExecutorService() {
        // poolSize is computed once and cached; for example, 4 cores give 5 core threads and at
        // most 10 threads in all.
        if (poolSize == -1) {
            int cpuCore = Runtime.getRuntime().availableProcessors();
            poolSize = cpuCore + 1;
        }

        // With a queue bounded at 64, threads beyond the core count start only once 64 tasks are
        // waiting. When all 10 threads are busy and the queue is full, the default policy throws
        // RejectedExecutionException.
        MLog.i(TAG, "create poolSize:" + poolSize);
        // 核心线程数：CPU核数+ 1
        // 最大线程数:(CPU核数+ 1) * 2
        // 线程保活时间
        // 任务队列
        executorService = new ThreadPoolExecutor(poolSize, poolSize * 2,
                0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(64)
        );

        // Building a pool clears the flag that stop sets.
        isShutdown = false;
    }
    
    /**
     * 异步执行任务
     */
    public static void submitAsyncTask(Callable<Boolean> callable){
        try {
            // Exceptions thrown by the callable are captured in the returned Bolts Task, so this
            // catch sees only scheduling failures.
            Task.callInBackground(callable);
        }catch (Exception ex){
            MLog.e(TAG, "addAsyncTask_submit_exception:" + ex.getMessage());
        }
    }

    /**
     * 停止线程池
     */
    public static void stop() {
        shutdown();
    }

    /**
     * 释放资源
     */
    private static void shutdown() {
        if (executorService != null) {
            executorService.shutdown();
        }
        // The flag is set even when no pool was ever created.
        isShutdown = true;
    }

}
