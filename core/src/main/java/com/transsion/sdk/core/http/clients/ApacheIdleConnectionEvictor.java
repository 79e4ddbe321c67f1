/*
 * Keeps one background daemon thread that closes idle pooled connections for every registered
 * Apache connection manager. Registering a manager lazily creates and starts the thread and stores
 * that manager's own idle threshold. Each pass, the thread sleeps for
 * SdkConstants.MAX_IDLE_TIME_MILLIS and then sweeps the shared map. Removing the last manager, or
 * calling shutdown directly, stops the thread and forgets the instance, so the next registration
 * starts a fresh thread. A finished Thread cannot be restarted, which is why a new one is needed.
 */
package com.transsion.sdk.core.http.clients;

import com.transsion.sdk.core.constants.SdkConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.http.conn.HttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 空闲连接回收器
 */
public class ApacheIdleConnectionEvictor extends Thread {

    private static final Logger log = LoggerFactory.getLogger(ApacheIdleConnectionEvictor.class);
    /**
     * Maps each manager to its idle limit in milliseconds. It is concurrent so the evictor can
     * iterate it while other threads register or remove managers; the map rejects null keys and
     * null values.
     */
    private static final Map<HttpClientConnectionManager, Integer> CONNECTION_MANAGER_MAP = new ConcurrentHashMap<>();
    private volatile static ApacheIdleConnectionEvictor instance;
    /**
     * Read at the top of every loop pass. It is volatile so the write made by shutdown on another
     * thread is seen.
     */
    private volatile boolean isShutdown;

    private ApacheIdleConnectionEvictor() {
        super("sdk-apache-idle-connection-evictor");
        // As a daemon, the thread never keeps the JVM alive on its own.
        setDaemon(true);
    }


    /**
     * Registering a manager that is already present replaces its previous idle limit.
     */
    public static synchronized void registerConnectionManager(HttpClientConnectionManager connectionManager, Integer idleTimeMills) {
        if (instance == null) {
            // 双检锁
            synchronized (ApacheIdleConnectionEvictor.class){
                if (instance == null) {
                    instance = new ApacheIdleConnectionEvictor();
                    instance.start();
                }
            }
        }
        CONNECTION_MANAGER_MAP.put(connectionManager, idleTimeMills);
    }

    /**
     * Once the map becomes empty, the thread is stopped rather than left sweeping nothing.
     */
    public static synchronized void removeConnectionManager(HttpClientConnectionManager connectionManager) {
        CONNECTION_MANAGER_MAP.remove(connectionManager);
        if (CONNECTION_MANAGER_MAP.isEmpty()) {
            shutdown();
        }
    }

    public static synchronized void shutdown() {
        if (!ObjectUtils.isEmpty(instance)) {
            // The flag is set before the interrupt, so a thread woken from sleep sees it at the
            // loop top and returns.
            instance.isShutdown = Boolean.TRUE;
            instance.interrupt();
            CONNECTION_MANAGER_MAP.clear();
            // Dropping the reference makes the next registerConnectionManager create and start a
            // new thread.
            instance = null;
        }
    }

    @Override
    public void run() {
        while (true) {
            if (isShutdown) {
                log.debug("Apache idle connection evictor shutting down");
                return;
            }
            try {
                // Sleeping first means the first sweep happens one full interval after the thread
                // starts.
                Thread.sleep(SdkConstants.MAX_IDLE_TIME_MILLIS);
                for (Map.Entry<HttpClientConnectionManager, Integer> entry : CONNECTION_MANAGER_MAP.entrySet()) {
                    try{
                        entry.getKey().closeIdleConnections(entry.getValue(), TimeUnit.MILLISECONDS);
                    } catch (Exception e){
                        log.warn("close idle connections failed", e);
                    }
                }
            } catch (InterruptedException e) {
                log.debug("Apache idle connection evictor interrupted", e);
            }
        }
    }
}
