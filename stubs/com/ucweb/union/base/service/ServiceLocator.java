// Stand-in for the ucweb union ad SDK's ServiceLocator: no ad service runs here, so none is found.
package com.ucweb.union.base.service;

public class ServiceLocator {
    public static <T> T get(Class<T> type) {
        return null;
    }
}
