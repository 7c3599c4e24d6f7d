/*
 * Holds one shared single-thread executor, so submitted tasks run one at a time in submission
 * order.
 */
package com.evvitor.aibaopos.storage.sql.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the database's business writes one after another on a single thread.
 */
public class ProxyHandler {

    public static ExecutorService databasePool = Executors.newSingleThreadExecutor();
}
