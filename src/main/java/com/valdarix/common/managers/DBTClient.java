/*
 * Caches each manager on first request under the class lock, so GDPRManager resolves once to
 * GDPRManagerImp in the same package. A class that is missing or lacks a public no-argument
 * constructor makes the call throw IllegalStateException, and nothing is cached.
 */
package com.valdarix.common.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理器入口：接口X由同包的类X + "Imp"实现，每个接口只创建一个实例
 */
public class DBTClient {

    private static final Map<Class<?>, Object> managers = new HashMap<>();

    public static synchronized <T> T getManager(Class<T> managerClass) {
        Object manager = managers.get(managerClass);
        if (manager == null) {
            try {
                manager = Class.forName(managerClass.getName() + "Imp").newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no implementation of " + managerClass.getName(), e);
            }
            managers.put(managerClass, manager);
        }
        return managerClass.cast(manager);
    }
}
