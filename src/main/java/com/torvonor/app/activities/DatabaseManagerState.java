/*
 * Holds one static flag shared by the database screen's classes; it keeps its value between
 * activity instances.
 */
package com.torvonor.app.activities;

/**
 * State of the database screen: true while it is in custom-query mode.
 */
class DatabaseManagerState {
    static boolean isCustomQuery = false;
}
